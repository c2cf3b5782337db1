/*
 * Lists media folders as Bucket items, each with a cover image and a name, and keeps one folder
 * selected, marked by an overlay image. A click moves the selection and rebinds the old and new
 * rows so that only the selected one shows the overlay. It then passes the bucket and its position
 * to the ImageFolderListener.
 */
package com.gv.photovideoeditorwithsong.superfx.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.gv.photovideoeditorwithsong.R;
import com.gv.photovideoeditorwithsong.util.Bucket;
import com.gv.photovideoeditorwithsong.util.Helper;

import java.util.ArrayList;

public class VideoFolderAdapter extends RecyclerView.Adapter<VideoFolderAdapter.ViewHolder> {

    private Context context;
    private ArrayList<Bucket> imageFolders;
    private ImageFolderListener imageFolderListener;
    /**
     * Starts at 0, so the first folder shows as selected before any click.
     */
    private int selectedFolder = 0;


    public VideoFolderAdapter(Context context, ArrayList<Bucket> imageFolders,
                              ImageFolderListener imageFolderListener){
        this.context = context;
        this.imageFolders = imageFolders;
        this.imageFolderListener = imageFolderListener;
    }


    public interface ImageFolderListener {
        void onFolderClick(Bucket images, int index);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflates with the context given to the constructor rather than the parent's context.
        View view = LayoutInflater.from(context).inflate(R.layout.folder_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoFolderAdapter.ViewHolder holder, int position) {


        // INVISIBLE keeps the overlay's space in the layout, so a row's layout does not shift when
        // the selection changes.
        if(selectedFolder == position) holder.overlayImage.setVisibility(View.VISIBLE);
        else holder.overlayImage.setVisibility(View.INVISIBLE);

        final Bucket currentBucket = imageFolders.get(position);
        // Loads the cover from the bucket's path, center-cropped and then rounded, with a
        // cross-fade.
        Glide.with(context).load(currentBucket.getPath()).transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(Helper.setWidth(20)))).transition(new DrawableTransitionOptions().crossFade()).into(holder.videoFolderImageView);

        holder.folderName.setText(currentBucket.getName());
       holder.itemView.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // Example: with folder 0 selected, a click on folder 3 rebinds row 0, sets
               // selectedFolder to 3 and rebinds row 3, so the overlay moves from row 0 to row 3.
               int adapterPosition = holder.getAdapterPosition();
               notifyItemChanged(selectedFolder);
               selectedFolder = adapterPosition;
               notifyItemChanged(selectedFolder);
               // The bucket is the one captured when the row was bound, while the index is the
               // holder's position read when the click happens.
               imageFolderListener.onFolderClick(currentBucket, adapterPosition);
           }
       });
    }

    @Override
    public int getItemCount() {
        return imageFolders.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder{

        ImageView videoFolderImageView;
        ImageView overlayImage;
        TextView folderName;


        ViewHolder(@NonNull View itemView) {
            super(itemView);

            videoFolderImageView = itemView.findViewById(R.id.videoItemImageView);
            overlayImage = itemView.findViewById(R.id.overlayImage);
            folderName = itemView.findViewById(R.id.folderName);

            setSize();

        }

        private  void setSize(){
            Helper.setSize(overlayImage , 271 , 271 , true);
            Helper.setSize(videoFolderImageView, 249, 249, true);
        }
    }
}
