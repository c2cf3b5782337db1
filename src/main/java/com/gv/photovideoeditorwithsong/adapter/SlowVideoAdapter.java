/*
 * Shows saved videos as cards, each with a rounded thumbnail, a name and a more button that
 * toggles the share and delete actions. Paths and names live in two static lists, videoList and
 * videoList1, that are paired by index. The constructor clears and refills both, so every instance
 * shares whatever the latest one was given, and remove drops the same index from each. Tapping a
 * card stores the file in the static f and opens VideoViewActivity; share builds an ACTION_SEND
 * chooser; delete hands the path and position to the owning SlowVideoFrag.
 */
package com.gv.photovideoeditorwithsong.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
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
import com.gv.photovideoeditorwithsong.frag.SlowVideoFrag;
import com.gv.photovideoeditorwithsong.util.Helper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;

public class SlowVideoAdapter extends BaseAdapter {
    public static File f;
    public static ArrayList<String> videoList = new ArrayList<String>();
    public static ArrayList<String> videoList1 = new ArrayList<String>();
    public static String[] thumbColumns = {"_data"};
    public static String[] mediaColumns = {"_id"};
    ImageLoader imageLoader;
    int itemCount = 0;
    LayoutInflater infalter;
    int layoutResourceId;
    SlowVideoFrag fragment;
    int itemWidth;
    int itemHeight;
    private final Context mContext;
    private Cursor cursor;
    private LayoutInflater inflater;

    int roundedCornerRadius;

    public SlowVideoAdapter(SlowVideoFrag fragment, Context context, ImageLoader imageLoader, ArrayList<String> videoPaths, ArrayList<String> videoNames) {
        this.mContext = context;
        this.fragment = fragment;
        this.infalter = LayoutInflater.from(mContext);
        this.imageLoader = imageLoader;
        // Both lists are cleared and refilled together. getCount uses only videoList, so
        // videoNames must have at least as many entries as videoPaths or getView goes out of
        // range.
        if (videoList.size() != 0)
            videoList.clear();
        if (videoList1.size() != 0)
            videoList1.clear();
        videoList.addAll(videoPaths);
        videoList1.addAll(videoNames);

        // The item is half the screen width and 73 pixels taller than wide, so a 1080-pixel-wide
        // screen gives 540 by 613.
        this.itemWidth = context.getResources().getDisplayMetrics().widthPixels / 2;

        this.itemHeight = itemWidth + 73;

        // A result of 0 from Helper.setWidth(30) falls back to 20, which keeps the radius positive
        // for Glide's RoundedCorners.
        roundedCornerRadius = Helper.setWidth(30);
        if (roundedCornerRadius == 0) roundedCornerRadius = 20;

    }

    @Override
    public int getCount() {
        return videoList.size();
    }

    @Override
    public Object getItem(int position) {
        return videoList.get(position);
    }

    /**
     * Removes the same index from both lists so paths and names stay paired. It does not notify
     * the view, so the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void remove(int position) {
        videoList.remove(position);
        videoList1.remove(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View grid;
        SlowVideoAdapter.ViewHolder holder = null;
        // A new cell is inflated into parent without being attached, has its views looked up, and
        // gets its font and sizes set once before its holder is saved as the tag. A recycled cell
        // takes its holder back from the tag.
        if (view == null) {
            holder = new SlowVideoAdapter.ViewHolder();
            grid = this.infalter.inflate(R.layout.glen_valey_mycreate, parent, false);
            holder.ivVideoThumb = (ImageView) grid.findViewById(R.id.imageViewIcon);
            holder.fl = (FrameLayout) grid.findViewById(R.id.VideoViewRelative);
            holder.file_name = (TextView) grid.findViewById(R.id.textViewName);
            // Utils.setFont takes an Activity, so the Context passed to the constructor must be
            // one, or this cast throws.
            Utils.setFont((Activity) mContext, holder.file_name);
            holder.shareIcon = (ImageView) grid.findViewById(R.id.shareIcon);
            holder.deleteIcon = (ImageView) grid.findViewById(R.id.deleteIcon);
            holder.play_icon = (ImageView) grid.findViewById(R.id.play_icon);
            holder.moreIcon = (ImageView) grid.findViewById(R.id.more_icon);
            holder.card_view = (LinearLayout) grid.findViewById(R.id.card_view);

            setSize(holder);
            grid.setTag(holder);
        } else {
            grid = view;
            holder = (SlowVideoAdapter.ViewHolder) grid.getTag();
            // A reused row shows its options closed, whatever the item it showed before had open.
            hideMoreOptions(holder);
        }
        Uri path = Uri.parse("file://" + videoList.get(position));
        String name = videoList1.get(position);
        DisplayImageOptions displayOptions;

        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.color.colorAccent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .delayBeforeLoading(100)
                .displayer(new RoundedBitmapDisplayer(0)).
                        build();

        // The thumbnail is loaded on every call, so a recycled cell is pointed at its current
        // position.
        Glide.with(mContext)
                .load(path.toString())
                .centerCrop()
                .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(roundedCornerRadius)))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.ivVideoThumb);

        // Listeners are replaced on each call and capture this call's position, so a recycled cell
        // acts on the item it now shows. The file is kept in the static f and the index in
        // Utils.no before VideoViewActivity starts with the absolute path and the fromMyCreation
        // flag.
        grid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String videoPath = videoList.get(position);
                SlowVideoAdapter.f = new File(videoPath);
                Utils.no = position;
                Intent intent = new Intent(mContext, VideoViewActivity.class);
                intent.putExtra("videourl", SlowVideoAdapter.f.getAbsolutePath());
                intent.putExtra("fromMyCreation", true);
                mContext.startActivity(intent);
            }
        });
        holder.shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String videoPath = videoList.get(position);
                SlowVideoAdapter.f = new File(videoPath);
                File file = new File(SlowVideoAdapter.f.getAbsolutePath());

                // From API 23 up, the file is shared as a content URI from FileProvider, whose
                // authority string must match a provider the app declares or getUriForFile throws.
                // Older versions send a plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    // The share text is the app's share message and name, followed by a store page
                    // link built from the package name.
                    intent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.share_msg) + " " + mContext.getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + mContext.getPackageName());

                    Uri fileUri = FileProvider.getUriForFile(
                            mContext,
                            "com.gv.photovideoeditorwithsong.provider", file);

                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    mContext.startActivity(Intent.createChooser(intent, "Share video using"));
                } else {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.share_msg) + " " + mContext.getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + mContext.getPackageName());

                    Uri fileUri = Uri.fromFile(file);
                    intent.setType("video/*");

                    intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    mContext.startActivity(Intent.createChooser(intent, "Share image using"));

                }
            }
        });
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {

                Log.e("", "btn press");
                String videoPath = videoList.get(position);
                f = new File(videoPath);
                // Only the path and position go to the fragment, and the adapter itself removes
                // nothing from its lists here.
                fragment.call_Edit(f.getAbsolutePath(), position);
            }
        });
        holder.file_name.setText("" + name);
        // deleteIcon's visibility marks whether the options are open. getView closes it on a
        // recycled cell, so the cell never keeps the state of the row it showed before.
        final SlowVideoAdapter.ViewHolder rowHolder = holder;
        holder.moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The toggle goes by the current visibility: open options close and closed ones
                // open, with the more icon switching between its close and open images.
                if (rowHolder.deleteIcon.getVisibility() == View.VISIBLE) {
                    SlowVideoAdapter.this.hideMoreOptions(rowHolder);
                } else {
                    SlowVideoAdapter.this.showMoreOptions(rowHolder);
                }
            }
        });
        return grid;
    }

    private void showMoreOptions(SlowVideoAdapter.ViewHolder holder) {
        holder.moreIcon.setImageResource(R.drawable.my_creation_more_close);
        holder.deleteIcon.setVisibility(View.VISIBLE);
        holder.shareIcon.setVisibility(View.VISIBLE);
    }

    /**
     * GONE is used instead of INVISIBLE, so the hidden icons take no space in the card.
     */
    private void hideMoreOptions(SlowVideoAdapter.ViewHolder holder) {
        holder.moreIcon.setImageResource(R.drawable.my_creation_more_open);
        holder.deleteIcon.setVisibility(View.GONE);
        holder.shareIcon.setVisibility(View.GONE);
    }

    /**
     * This runs once per inflated cell, and the numbers are passed to Helper.setSize and setMargin
     * as given, here without the fourth argument the other adapters pass.
     */
    private void setSize(SlowVideoAdapter.ViewHolder holder) {

        Helper.setSize(holder.card_view, 1080, 495);
        Helper.setSize(holder.ivVideoThumb, 889, 457);
        Helper.setSize(holder.play_icon, 80, 80);
        Helper.setSize(holder.shareIcon, 80, 80);
        Helper.setSize(holder.deleteIcon, 80, 80);
        Helper.setSize(holder.moreIcon, 80, 80);

        Helper.setMargin(holder.shareIcon, 0, 0, 0, 25);
        Helper.setMargin(holder.deleteIcon, 0, 25, 0, 0);
    }

    private class ViewHolder {
        LinearLayout card_view;
        ImageView ivVideoThumb, play_icon, moreIcon, shareIcon, deleteIcon;
        TextView file_name;
        FrameLayout fl;
    }
}
