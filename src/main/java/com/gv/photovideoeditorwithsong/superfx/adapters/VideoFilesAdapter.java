/*
 * Lists video files by path. Each row shows a rounded Glide thumbnail, the file name, the size in
 * readable units and the duration. The duration is read from the file's metadata during each bind
 * and reused by the click listener, which passes the path and the duration in milliseconds to the
 * VideoClickEventListener. The list given to the constructor is held directly, so
 * removeItemAtPosition also changes the caller's list.
 */
package com.gv.photovideoeditorwithsong.superfx.adapters;

import android.media.MediaMetadataRetriever;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.gv.photovideoeditorwithsong.R;
import com.gv.photovideoeditorwithsong.superfx.interfaces.VideoClickEventListener;
import com.gv.photovideoeditorwithsong.util.Helper;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class VideoFilesAdapter extends RecyclerView.Adapter<VideoFilesAdapter.ViewHolder> {

    private ArrayList<String> videoFiles;
    private VideoClickEventListener videoClickEventListener;

    public VideoFilesAdapter(ArrayList<String> videoFiles , VideoClickEventListener videoClickEventListener ){
        this.videoFiles = videoFiles;
        this.videoClickEventListener = videoClickEventListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_video_item , parent , false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoFilesAdapter.ViewHolder holder, int position) {

        String currentVideoPath = videoFiles.get(position);

        Glide.with(holder.itemView).load(currentVideoPath).transform(new MultiTransformation<>(new CenterCrop() , new RoundedCorners(Helper.setWidth(20)))).transition(new DrawableTransitionOptions().crossFade()).into(holder.videoImageView);

        final File file = new File(currentVideoPath);
        // Stays 0 if the metadata cannot be read, so a click on that row then reports a duration
        // of 0.
        long finalTimeInMs = 0;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            // The file is opened on every bind, on the thread that binds the row.
            retriever.setDataSource(currentVideoPath);
            String timeInMilliseconds = retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // extractMetadata returns null when there is no duration entry, and parseLong then
            // throws, so the catch below handles that case like any other read failure.
            finalTimeInMs = Long.parseLong(timeInMilliseconds);
            String videolength = Helper.formatLength(finalTimeInMs);
            retriever.release();
            holder.videoLengthText.setText(videolength);
        }catch (Exception e){
            Log.e("TAG", "onBindViewHolder: " , e );
            // Clears any text a recycled view may still hold from an earlier row.
            holder.videoLengthText.setText("");
        }

        // File.length returns 0 for a missing file, which is shown as "0.00 Bytes".
        holder.videoSizeText.setText( formatSize(file.length()) );
        holder.videoNameText.setText( file.getName() );

        // The anonymous listener can capture only effectively final locals, and finalTimeInMs is
        // reassigned inside the try block.
        long finalTimeInMs1 = finalTimeInMs;

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoClickEventListener.onVideoClick(currentVideoPath, finalTimeInMs1);
            }
        });

    }
    /**
     * Divides by 1024 at each step and uses the largest unit whose value is strictly above 1.
     * Example: 1,572,864 bytes is 1536 KB and 1.5 MB, so the result is "1.50 MB". Exactly
     * 1,048,576 bytes gives an MB value of 1.0, which is not above 1, so the result is "1024.00
     * KB".
     */
    String formatSize(long lengthInBytes){
        double sizeInKB = (double) lengthInBytes / 1024;
        double sizeInMB = sizeInKB / 1024;
        double sizeInGB = sizeInMB / 1024;
        double sizeInTB = sizeInGB / 1024;
        // The pattern always prints two decimals, and the decimal separator follows the default
        // locale.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String size;
        if (sizeInTB > 1) {
            size =  decimalFormat.format(sizeInTB).concat(" TB");
        } else if (sizeInGB > 1) {
            size =  decimalFormat.format(sizeInGB).concat(" GB");
        } else if (sizeInMB > 1) {
            size =  decimalFormat.format(sizeInMB).concat(" MB");

        } else if (sizeInKB > 1) {
            size =  decimalFormat.format(sizeInKB).concat(" KB");
        }
        else size = decimalFormat.format((double )lengthInBytes).concat(" Bytes");
        return size;
    }


    @Override
    public int getItemCount() {
        return videoFiles.size();
    }

    public void removeItemAtPosition(int position){
        videoFiles.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position , videoFiles.size());
    }


    class ViewHolder extends RecyclerView.ViewHolder{

        ImageView videoImageView;
        ImageView nextArrow;
        ImageView playButton;
        ConstraintLayout list_view_bg;

        TextView videoNameText;
        TextView videoLengthText;
        TextView videoSizeText;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            videoImageView = itemView.findViewById(R.id.videoItemImageView);
            list_view_bg = itemView.findViewById(R.id.list_view_bg);
            videoNameText = itemView.findViewById(R.id.videoNameText);
            videoLengthText = itemView.findViewById(R.id.videoLengthText);
            videoSizeText = itemView.findViewById(R.id.videoSize);
            nextArrow = itemView.findViewById(R.id.nextArrow);
            playButton = itemView.findViewById(R.id.playButton);

            // Sizing is applied once, when the holder is created.
            setSize();

        }

        private  void setSize(){

            Helper.setSize(videoImageView , 262 , 190 , true);
            Helper.setSize(playButton, 70, 70, true);
        }
    }

}
