/*
 * Shows saved videos as a list of rows, each with a rounded thumbnail, a name and buttons to play,
 * share or delete the video. Two static parallel lists hold the data: videoList holds file paths
 * and videoList1 holds display names, matched by index. Each new adapter refills both lists, so
 * every instance and every static reader sees the most recent data. getView binds each row: Glide
 * loads the thumbnail, a row tap opens VideoViewActivity, and the more icon shows or hides the
 * share and delete buttons. Delete is handed back to the owning FastVideoFrag.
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
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.gv.photovideoeditorwithsong.R;
import com.gv.photovideoeditorwithsong.Utils;
import com.gv.photovideoeditorwithsong.VideoViewActivity;
import com.gv.photovideoeditorwithsong.frag.FastVideoFrag;
import com.gv.photovideoeditorwithsong.util.Helper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;

public class FastVideoAdapter extends BaseAdapter {
    private final Context mContext;
    private LayoutInflater inflater;
    /**
     * File paths, indexed like videoList1; static, so other classes can read the current list and
     * each new adapter replaces what an earlier one stored.
     */
    public static ArrayList<String> videoList = new ArrayList<String>();
    /**
     * Display names, one per path in videoList at the same index; getView reads both lists by
     * position, so the two must stay the same length.
     */
    public static ArrayList<String> videoList1 = new ArrayList<String>();
    int layoutResourceId;
    private Cursor cursor;
    public static String[] thumbColumns = {
            MediaStore.Video.Thumbnails.DATA};
    public static String[] mediaColumns = {
            MediaStore.Video.Media._ID};
    int itemCount = 0;
    int thumbWidth;
    int thumbHeight;
    int roundedCornerRadius;
    ImageLoader imageLoader;
    LayoutInflater infalter;

    FastVideoFrag fragment;

    /**
     * The incoming lists are copied into the static lists rather than kept by reference, so later
     * changes to the caller's lists do not reach the adapter.
     */
    public FastVideoAdapter(FastVideoFrag fragment, Context mContext, ImageLoader imageLoader, ArrayList<String> videoList, ArrayList<String> videoList1) {
        this.mContext = mContext;
        this.fragment = fragment;
        this.infalter = LayoutInflater.from(mContext);
        this.imageLoader = imageLoader;

        // Clearing first makes the static lists hold exactly the new data instead of adding it to
        // what an earlier adapter left.
        if (FastVideoAdapter.videoList.size() != 0) {
            FastVideoAdapter.videoList.clear();
        }
        if (FastVideoAdapter.videoList1.size() != 0) {
            FastVideoAdapter.videoList1.clear();
        }
        FastVideoAdapter.videoList.addAll(videoList);
        FastVideoAdapter.videoList1.addAll(videoList1);

        thumbWidth = mContext.getResources().getDisplayMetrics().widthPixels / 2;
        thumbHeight = thumbWidth + 73;

        // Corner radius for the Glide thumbnails. If Helper.setWidth(30) returns 0, 20 is used
        // instead so the corners stay rounded.
        roundedCornerRadius = Helper.setWidth(30);

        if (roundedCornerRadius == 0) {
            roundedCornerRadius = 20;
        }
    }

    public int getCount() {
        return videoList.size();
    }

    public Object getItem(int position) {
        return videoList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Removes the same index from both lists so each path stays paired with its name; an index
     * outside the lists throws IndexOutOfBoundsException.
     */
    public void remove(int position) {
        videoList.remove(position);
        videoList1.remove(position);
    }

    private class ViewHolder {
        ImageView ivVideoThumb, shareIcon, deleteIcon, play_icon, moreIcon;
        FrameLayout fl;
        TextView file_name;
        LinearLayout card_view;
    }


    /**
     * Set to the tapped item's file by the play, share and delete handlers and left there after
     * the tap, so it holds the last file acted on.
     */
    public static File f;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Only a newly inflated row looks up its views, sets the font and sizes them; a reused row
        // gets its holder back from the view tag and keeps that setup.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = infalter.inflate(R.layout.glen_valey_mycreate, parent, false);
            holder.ivVideoThumb = (ImageView) convertView.findViewById(R.id.imageViewIcon);
            holder.fl = (FrameLayout) convertView.findViewById(R.id.VideoViewRelative);
            holder.file_name = (TextView) convertView.findViewById(R.id.textViewName);
            Utils.setFont((Activity) mContext, holder.file_name);
            holder.shareIcon = convertView.findViewById(R.id.shareIcon);
            holder.deleteIcon = convertView.findViewById(R.id.deleteIcon);
            holder.play_icon = convertView.findViewById(R.id.play_icon);
            holder.moreIcon = convertView.findViewById(R.id.more_icon);
            holder.card_view = convertView.findViewById(R.id.card_view);
            setSize(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A reused row shows its options closed, whatever the item it showed before had open.
            hideMoreOptions(holder);
        }

        Uri uri = Uri.parse(("file://" + videoList.get(position)));
        String filename = videoList1.get(position);


        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.color.colorAccent)
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .delayBeforeLoading(100)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();

        // Center-crops the frame and then rounds its corners, so the corners are cut from the
        // cropped image; the cross-fade blends the new image in over what the row showed before.
        Glide.with(mContext).load(uri.toString())
                .centerCrop().transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(roundedCornerRadius))).transition(DrawableTransitionOptions.withCrossFade()).into(holder.ivVideoThumb);


        // All listeners are set again on every bind, so a reused row acts on its current position
        // and not on the item it showed earlier.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = videoList.get(position);
                f = new File(path);
                // Stores the tapped index in Utils.no before VideoViewActivity starts, so code
                // outside this adapter can read which video was opened.
                Utils.no = position;
                Intent intent = new Intent(mContext, VideoViewActivity.class);
                intent.putExtra("fromMyCreation", true);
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

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    // The message text is the share_msg string, the app name and the app's Play
                    // Store link built from the package name, separated by spaces.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.share_msg) + " " + mContext.getString(R.string.app_name) + " " + "https://play.google.com/store/apps/details?id=" + mContext.getPackageName());
                    Uri fileUri = FileProvider.getUriForFile(mContext, "com.gv.photovideoeditorwithsong.provider", file);
                    sendIntent.setType("video/*");
                    sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    mContext.startActivity(Intent.createChooser(sendIntent, "Share video using"));
                } else {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.share_msg) + " " + mContext.getString(R.string.app_name) + " " + "https://play.google.com/store/apps/details?id=" + mContext.getPackageName());
                    Uri fileUri = Uri.fromFile(file);
                    sendIntent.setType("video/*");
                    sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    mContext.startActivity(Intent.createChooser(sendIntent, "Share image using"));
                }
            }
        });

        holder.moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Whether the delete icon is visible serves as the open or closed state, so one
                // tap opens the options and the next tap closes them.
                if (holder.deleteIcon.getVisibility() == View.VISIBLE) {
                    hideMoreOptions(holder);
                } else {
                    showMoreOptions(holder);
                }

            }
        });

        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("", "btn press");
                String path = videoList.get(position);
                f = new File(path);
                // Sends the absolute path and index to the fragment; nothing is removed from the
                // lists here, so the fragment must call remove or rebuild the adapter.
                fragment.call_Edit(f.getAbsolutePath(), position);
            }
        });

        // Concatenating with an empty string turns a null name into the text null rather than
        // throwing.
        holder.file_name.setText("" + filename);

        return convertView;
    }

    /**
     * Swaps the more icon to its close image and shows both action buttons; hideMoreOptions does
     * the reverse, and each row starts closed through it when reused.
     */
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
     * Runs once per inflated row; reused rows keep these sizes and margins.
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
