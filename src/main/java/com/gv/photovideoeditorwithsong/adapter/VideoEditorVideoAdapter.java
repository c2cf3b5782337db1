/*
 * Backs a list of videos with rows that show a Glide-loaded thumbnail over a blue placeholder, the
 * video's name, and share and delete icons. The constructor copies the given paths and names into
 * two static parallel lists shared by every instance, replacing whatever a previous adapter held.
 * getView binds each row by position. Its listeners read the path again at click time to open the
 * player, share the file, or pass it to the fragment.
 */
package com.gv.photovideoeditorwithsong.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.gv.photovideoeditorwithsong.R;
import com.gv.photovideoeditorwithsong.Utils;
import com.gv.photovideoeditorwithsong.VideoViewActivity;
import com.gv.photovideoeditorwithsong.frag.VideoEditorVideoFrag;
import com.gv.photovideoeditorwithsong.util.Helper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;

public class VideoEditorVideoAdapter extends BaseAdapter {
    /**
     * Static video paths parallel to videoList1, shared by every instance and kept after the
     * adapter is gone.
     */
    public static ArrayList<String> videoList = new ArrayList();
    public static ArrayList<String> videoList1 = new ArrayList();
    /**
     * Each click handler overwrites this with the file it acts on.
     */
    public static File f;
    public static String[] thumbColumns = {MediaStore.Video.Media.DATA};
    public static String[] mediaColumns = {MediaStore.Video.Media._ID};
    int itemCount = 0;
    int layoutResourceId;
    ImageLoader imageLoader;
    VideoEditorVideoFrag fragment;
    LayoutInflater infalter;
    int thumbWidth, thumbHeight;
    private final Context mContext;
    private LayoutInflater inflater;
    private Cursor cursor;
    int roundedCornerRadius;

    /**
     * videoFile and videoName must match in length and order, because getView indexes both by
     * position. c must be an Activity, because getView casts it for Utils.setFont.
     */
    public VideoEditorVideoAdapter(VideoEditorVideoFrag fragment, Context c, ImageLoader imageLoader, ArrayList<String> videoFile, ArrayList<String> videoName) {
        mContext = c;
        this.fragment = fragment;
        infalter = LayoutInflater.from(mContext);
        this.imageLoader = imageLoader;

        if (videoList.size() != 0) {

            videoList.clear();
        }

        if (videoList1.size() != 0) {
            videoList1.clear();
        }

        videoList.addAll(videoFile);
        videoList1.addAll(videoName);

        // For example, a screen 720 pixels wide gives 360 and 433.
        thumbWidth = mContext.getResources().getDisplayMetrics().widthPixels / 2;
        thumbHeight = thumbWidth + 73;

        // A zero result from Helper.setWidth(30) falls back to a radius of 20.
        roundedCornerRadius = Helper.setWidth(30);
        if(roundedCornerRadius == 0){
            roundedCornerRadius = 20;
        }
    }

    @Override
    public int getCount() {

        return videoList.size();
    }

    @Override
    public Object getItem(int position) {
        return videoList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    /**
     * Removes the same index from both lists so they stay parallel. The caller must call
     * notifyDataSetChanged so rows redraw and rebind listeners that captured old positions.
     */
    public void remove(int position) {

        videoList.remove(position);
        videoList1.remove(position);
    }


    /**
     * Recycled rows reuse their holder. Only the thumbnail, frame, name, share and delete views
     * are looked up, and no sizes are applied here.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if (convertView == null) {


            holder = new ViewHolder();
            convertView = infalter.inflate(R.layout.glen_valey_mycreate, parent,
                    false);

            holder.ivVideoThumb = convertView.findViewById(R.id.imageViewIcon);

            holder.fl = convertView.findViewById(R.id.VideoViewRelative);

            holder.file_name = convertView.findViewById(R.id.textViewName);
            // Throws ClassCastException if the adapter was built with a Context that is not an
            // Activity.
            Utils.setFont((Activity) mContext, holder.file_name);

            holder.shareIcon = convertView.findViewById(R.id.shareIcon);
            holder.deleteIcon = convertView.findViewById(R.id.deleteIcon);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();


        }

        String fname = "file://" + videoList.get(position);

        Uri uri = Uri.parse(fname);

        final String name = videoList1.get(position);


        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.color.colorAccent)
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .delayBeforeLoading(100).displayer(new RoundedBitmapDisplayer(0))
                .build();

        // The ImageView shows the blue color resource until the frame is decoded, and into()
        // cancels any earlier load still bound to this recycled view.
        Glide.with(mContext).load(uri.toString())
                .centerCrop()
                .placeholder(R.color.blue)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.ivVideoThumb);


        // Listeners are rebound on each call so they capture the current position instead of the
        // recycled row's previous one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String path = videoList.get(position);
                f = new File(path);

                // Besides Utils.no, the intent carries only the videourl extra.
                Utils.no = position;
                Intent intent = new Intent(mContext, VideoViewActivity.class);
                intent.putExtra("videourl", f.getAbsolutePath());
                mContext.startActivity(intent);
            }
        });
        holder.shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String path = videoList.get(position);
                f = new File(path);


                File file = new File(f.getAbsolutePath());
                // From API 23 the file goes out as a FileProvider content URI, which throws
                // IllegalArgumentException for files outside that authority's configured paths.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    String shareBodyText = mContext.getString(R.string.share_msg) + " " + mContext.getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + mContext.getPackageName();
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, shareBodyText);
                    Uri contentUri = FileProvider.getUriForFile(mContext, "com.gv.photovideoeditorwithsong.provider", file);

                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    mContext.startActivity(Intent.createChooser(intent, "Share video using"));
                } else {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.share_msg) + " " + mContext.getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + mContext.getPackageName());

                    // Below API 23 a plain file URI is shared instead.
                    Uri contentUri = Uri.fromFile(file);

                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    mContext.startActivity(Intent.createChooser(intent, "Share image using"));
                }
            }
        });

        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("", "btn press");

                String path = videoList.get(position);
                f = new File(path);

                // Passes the absolute path and position to the fragment's call_Edit; the lists are
                // not changed here.
                fragment.call_Edit(f.getAbsolutePath(), position);
            }
        });


        holder.file_name.setText("" + name);

        return convertView;
    }

    /**
     * Caches the row's child views in its tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        FrameLayout fl;
        ImageView ivVideoThumb;
        TextView file_name;
        ImageView shareIcon;
        ImageView deleteIcon;
    }
}
