/*
 * Backs a list of video rows, each showing a rounded thumbnail loaded by Glide from a file path,
 * the matching name, and a more button that toggles share and delete icons. Paths and names sit in
 * two static lists kept index-aligned: the constructor refills both, and remove drops the same
 * index from both. A row tap opens VideoViewActivity with the path, share builds a send intent for
 * the file, and delete hands the path and position to the fragment's call_Edit. Clicks also record
 * the last touched file in f and its position in Utils.no.
 */
package com.gv.photovideoeditorwithsong.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.gv.photovideoeditorwithsong.R;
import com.gv.photovideoeditorwithsong.Utils;
import com.gv.photovideoeditorwithsong.VideoViewActivity;
import com.gv.photovideoeditorwithsong.frag.MuteVideoFrag;
import com.gv.photovideoeditorwithsong.util.Helper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;

public class MuteVideoAdapter extends BaseAdapter {

    /**
     * File paths of the rows. Being static, it is shared by every instance, so building a new
     * adapter replaces what any earlier one shows.
     */
    public static ArrayList<String> videoList = new ArrayList<>();
    /**
     * Display names, index-aligned with videoList: getView reads both at the same position, so
     * they must keep equal length.
     */
    public static ArrayList<String> videoList1 = new ArrayList<>();
    private final Context mContext;
    /**
     * Reassigned on each row, share or delete click to the file of that row, so it holds the last
     * one touched.
     */
    public static File f;
    private LayoutInflater inflater;
    private Cursor cursor;
    public static String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA};
    public static String[] mediaColumns = {MediaStore.Video.Media._ID};
    ImageLoader imageLoader;
    int layoutResourceId;
    LayoutInflater infalter;
    /**
     * Receives delete taps through call_Edit.
     */
    MuteVideoFrag frag;
    int itemWidth;
    int itemHeight;
    int roundedCornerRadius;

    /**
     * videoPaths holds file paths and videoNames the names. Both are copied into the static lists,
     * so later changes to the arguments are not seen.
     */
    public MuteVideoAdapter(MuteVideoFrag frag, Context c, ImageLoader imageLoader, ArrayList<String> videoPaths, ArrayList<String> videoNames) {
        mContext = c;
        this.frag = frag;
        infalter = LayoutInflater.from(mContext);
        this.imageLoader = imageLoader;

        // Clearing first stops the new paths and names from being appended after the previous
        // adapter's items.
        if (videoList.size() != 0) {
            videoList.clear();
        }
        if (videoList1.size() != 0) {
            videoList1.clear();
        }

        // The two arguments must match in length and order, because row i pairs path i with name
        // i.
        videoList.addAll(videoPaths);
        videoList1.addAll(videoNames);

        // Half the screen width, e.g. a 1080 px wide screen gives itemWidth 540 and itemHeight
        // 613.
        itemWidth = mContext.getResources().getDisplayMetrics().widthPixels / 2;
        itemHeight = itemWidth + 73;

        // Helper.setWidth(30) gives the corner radius; a result of 0 falls back to 20 so the
        // thumbnails stay rounded.
        roundedCornerRadius = Helper.setWidth(30);

        if (roundedCornerRadius == 0) {
            roundedCornerRadius = 20;
        }

    }

    int itemCount = 0;

    @Override
    public int getCount() {
        // Reads the static list, so the count reflects changes made through any instance.
        return videoList.size();
    }

    @Override
    public Object getItem(int i) {
        return videoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Removes the same index from both lists to keep them aligned. It does not refresh the list,
     * so notifyDataSetChanged is needed afterwards.
     */
    public void remove(int i) {
        videoList.remove(i);
        videoList1.remove(i);
    }

    /* view holder class */
    private class ViewHolder {
        ImageView ivVideoThumb;
        ImageView deleteIcon, shareIcon, play_icon, moreIcon;
        TextView file_name;
        FrameLayout fl;
        LinearLayout card_view;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = infalter.inflate(R.layout.glen_valey_mycreate, parent, false);
            holder.ivVideoThumb = view.findViewById(R.id.imageViewIcon);
            holder.fl = view.findViewById(R.id.VideoViewRelative);
            holder.file_name = view.findViewById(R.id.textViewName);
            // Casts the context to Activity, so the adapter must be built with an Activity
            // context.
            Utils.setFont((Activity) mContext, holder.file_name);
            holder.shareIcon = view.findViewById(R.id.shareIcon);
            holder.deleteIcon = view.findViewById(R.id.deleteIcon);
            holder.play_icon = view.findViewById(R.id.play_icon);
            holder.moreIcon = view.findViewById(R.id.more_icon);
            holder.card_view = view.findViewById(R.id.card_view);
            setSize(holder);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            // A reused row shows its options closed, whatever the item it showed before had open.
            hideMoreOptions(holder);
        }

        String url = videoList.get(position);
        Uri uri = Uri.parse("file://" + url);


        String file_name = videoList1.get(position);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.color.colorAccent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .delayBeforeLoading(100)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();

        // The thumbnail is center-cropped, rounded with roundedCornerRadius and faded in once
        // loaded.
        Glide.with(mContext).load(uri.toString()).centerCrop()
                .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(roundedCornerRadius)))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.ivVideoThumb);

        // Listeners are set on every bind, so a recycled row acts on its current position. The
        // path is read from videoList at click time.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String path = videoList.get(position);
                f = new File(path);
                Utils.no = position;
                Intent i = new Intent(mContext, VideoViewActivity.class);
                i.putExtra("videourl", f.getAbsolutePath());
                i.putExtra("fromMyCreation", true);
                mContext.startActivity(i);
            }
        });


        holder.shareIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String path = videoList.get(position);
                f = new File(path);
                File file = new File(f.getAbsolutePath());

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.share_msg) + " " + mContext.getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + mContext.getPackageName());
                    Uri fileUri = FileProvider.getUriForFile(mContext, "com.gv.photovideoeditorwithsong.provider", file);
                    share.setType("video/*");
                    share.putExtra(Intent.EXTRA_STREAM, fileUri);
                    mContext.startActivity(Intent.createChooser(share, "Share video using"));
                } else {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.share_msg) + " " + mContext.getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + mContext.getPackageName());
                    Uri fileUri = Uri.fromFile(file);
                    share.setType("video/*");
                    share.putExtra(Intent.EXTRA_STREAM, fileUri);
                    mContext.startActivity(Intent.createChooser(share, "Share image using"));
                }


            }
        });
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("", "btn press");
                String path = videoList.get(position);
                f = new File(path);

                // The fragment performs the deletion with the absolute path and position; nothing
                // is removed here.
                frag.call_Edit(f.getAbsolutePath(), position);
            }
        });

        // The delete icon's visibility serves as the open/closed state, since show and hide always
        // change share and delete together.
        holder.moreIcon.setOnClickListener(v -> {
            if (holder.deleteIcon.getVisibility() == View.VISIBLE) {
                hideMoreOptions(holder);
            } else {
                showMoreOptions(holder);
            }
        });

        // Concatenating with "" shows a null name as the text "null" instead of throwing.
        holder.file_name.setText("" + file_name);

        return view;
    }

    private void showMoreOptions(ViewHolder holder) {
        holder.moreIcon.setImageResource(R.drawable.my_creation_more_close);
        holder.deleteIcon.setVisibility(View.VISIBLE);
        holder.shareIcon.setVisibility(View.VISIBLE);
    }

    private void hideMoreOptions(ViewHolder holder) {
        holder.moreIcon.setImageResource(R.drawable.my_creation_more_open);
        holder.deleteIcon.setVisibility(View.GONE);
        holder.shareIcon.setVisibility(View.GONE);
    }

    /**
     * Runs once per inflated row, sizing the card, thumbnail and 80x80 icons through Helper and
     * spacing share and delete 25 apart.
     */
    private void setSize(ViewHolder holder) {

        Helper.setSize(holder.card_view, 1080, 495);
        Helper.setSize(holder.ivVideoThumb, 889, 457);
        Helper.setSize(holder.play_icon, 80, 80);
        Helper.setSize(holder.shareIcon, 80, 80);
        Helper.setSize(holder.deleteIcon, 80, 80);
        Helper.setSize(holder.moreIcon, 80, 80);


        Helper.setMargin(holder.shareIcon, 0, 0, 0, 25);
        Helper.setMargin(holder.deleteIcon, 0, 25, 0, 0);
    }

}
