/*
 * Backs the ReverseVideoFrag list of saved videos. Each row shows a rounded Glide thumbnail and
 * the video's name, and tapping the row opens VideoViewActivity on that file. A more icon toggles
 * the share and delete buttons. Paths and names live in two static parallel lists that the
 * constructor refills, so every instance reads the same data. Share sends the file through a send
 * chooser, and delete passes the path and position to the fragment's call_Edit.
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
import com.gv.photovideoeditorwithsong.frag.ReverseVideoFrag;
import com.gv.photovideoeditorwithsong.util.Helper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;

public class ReverseVideoAdapter extends BaseAdapter {
    /**
     * Static and reassigned by each row, share or delete tap, so it holds the file of the most
     * recent tap from any instance.
     */
    public static File f;
    public static String[] mediaColumns = {MediaStore.Video.Media._ID};
    public static String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA};
    /**
     * Video paths indexed by position. The list is static, so every instance of this adapter
     * shares it.
     */
    public static ArrayList<String> videoList = new ArrayList();
    /**
     * Display names parallel to videoList: entry i names the file at videoList entry i. getView
     * reads both lists at one index, so they must stay the same length.
     */
    public static ArrayList<String> videoList1 = new ArrayList();
    int w;
    int h;
    int roundedCornerRadius;
    ReverseVideoFrag fragment;
    int layoutResourceId;
    LayoutInflater infalter;
    ImageLoader imageLoader;
    int itemCount = 0;
    private final Context mContext;
    private Cursor cursor;
    private LayoutInflater inflater;

    /**
     * Empties the static lists and then copies path and videoname into them, so a new adapter
     * replaces the earlier rows rather than adding to them. The two inputs are expected to match
     * in length and order.
     */
    public ReverseVideoAdapter(ReverseVideoFrag fragment, Context context, ImageLoader loader, ArrayList<String> path, ArrayList<String> videoname) {
        mContext = context;
        this.fragment = fragment;
        infalter = LayoutInflater.from(mContext);
        imageLoader = loader;

        if (videoList.size() != 0)
            videoList.clear();

        if (videoList1.size() != 0)
            videoList1.clear();

        videoList.addAll(path);
        videoList1.addAll(videoname);

        // Half the screen width, with h 73 more: a 1080-pixel-wide screen gives w = 540 and h =
        // 613.
        w = context.getResources().getDisplayMetrics().widthPixels / 2;
        h = w + 73;

        // If Helper.setWidth(30) yields 0, the radius falls back to 20 so the thumbnail corners
        // stay rounded.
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

    /**
     * Removes the same index from both lists so paths and names stay aligned. The list on screen
     * changes only after notifyDataSetChanged is called.
     */
    public void remove(int position) {
        videoList.remove(position);
        videoList1.remove(position);
    }


    /**
     * Ids are plain positions, so after remove each later item's id drops by one.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rebinds the thumbnail, the name and every listener on each call, because each listener
     * captures the final position and must match the item now shown.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View rowView = convertView;
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            rowView = infalter.inflate(R.layout.glen_valey_mycreate, parent, false);
            holder.ivVideoThumb = rowView.findViewById(R.id.imageViewIcon);
            holder.fl = rowView.findViewById(R.id.VideoViewRelative);
            holder.file_name = rowView.findViewById(R.id.textViewName);
            Utils.setFont((Activity) mContext, holder.file_name);
            holder.shareIcon = rowView.findViewById(R.id.shareIcon);
            holder.deleteIcon = rowView.findViewById(R.id.deleteIcon);
            holder.play_icon = rowView.findViewById(R.id.play_icon);
            holder.moreIcon = rowView.findViewById(R.id.more_icon);
            holder.card_view = rowView.findViewById(R.id.card_view);
            setSize(holder);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A reused row shows its options closed, whatever the item it showed before had open.
            hideMoreOptions(holder);
        }
        Uri uri = Uri.parse("file://" + videoList.get(position));

        final String videoname = videoList1.get(position);

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.color.colorAccent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .delayBeforeLoading(100)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();

        // into() on a reused view cancels any load still pending for its previous item. The image
        // is then cropped and its corners rounded by roundedCornerRadius.
        Glide.with(mContext).load(uri.toString())
                .centerCrop()
                .transform(new MultiTransformation(
                        new CenterCrop(),
                        new RoundedCorners(roundedCornerRadius)))
                .transition(DrawableTransitionOptions.withCrossFade()).into(holder.ivVideoThumb);


        rowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Utils.no is static, so the last opened position stays visible app-wide after
                // this tap.
                f = new File(videoList.get(position));
                Utils.no = position;
                Intent i = new Intent(mContext, VideoViewActivity.class);
                i.putExtra("videourl", f.getAbsolutePath());
                i.putExtra("fromMyCreation", true);
                mContext.startActivity(i);
            }
        });

        // Sends the video with a text line made of share_msg, the app name and a store link ending
        // in this package's name.
        holder.shareIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                f = new File(videoList.get(position));
                File filetemp = new File(f.getAbsolutePath());
                // From Android 6.0 (API 23) the stream is a FileProvider content URI; older
                // versions get a plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.share_msg) + " " + mContext.getString(R.string.app_name) + " " + "https://play.google.com/store/apps/details?id=" + mContext.getPackageName());
                    // getUriForFile throws IllegalArgumentException for a file outside the paths
                    // this provider authority is set up to serve.
                    Uri fileUri = FileProvider.getUriForFile(mContext, "com.gv.photovideoeditorwithsong.provider", filetemp);
                    shareIntent.setType("video/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    mContext.startActivity(Intent.createChooser(shareIntent, "Share video using"));

                } else {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.share_msg) + " " + mContext.getString(R.string.app_name) + " " + "https://play.google.com/store/apps/details?id=" + mContext.getPackageName());
                    Uri uri = Uri.fromFile(filetemp);
                    shareIntent.setType("video/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    mContext.startActivity(Intent.createChooser(shareIntent, "Share image using"));
                }
            }
        });

        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("", "btn press");
                f = new File(videoList.get(position));
                // The fragment receives the path and position; this adapter's lists are left
                // unchanged here.
                fragment.call_Edit(f.getAbsolutePath(), position);
            }
        });
        holder.moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete icon's visibility is the toggle's only state: visible counts as open,
                // so a tap closes, and anything else opens.
                if (holder.deleteIcon.getVisibility() == View.VISIBLE)
                    hideMoreOptions(holder);
                else
                    showMoreOptions(holder);
            }
        });
        // Concatenation turns a null name into the text "null" instead of throwing.
        holder.file_name.setText("" + videoname);
        return rowView;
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
     * Runs only when a row is first inflated, so reused rows keep these sizes: card 1080 by 495,
     * thumbnail 889 by 457, icons 80 by 80.
     */
    private void setSize(ViewHolder holder) {
        int cardW = 1080;
        int cardH = 495;
        Helper.setSize(holder.card_view, cardW, cardH);

        int w = 889;
        int h = 457;
        Helper.setSize(holder.ivVideoThumb, w, h);

        w = 80;
        h = 80;
        Helper.setSize(holder.play_icon, w, h);
        Helper.setSize(holder.shareIcon, w, h);
        Helper.setSize(holder.deleteIcon, w, h);
        Helper.setSize(holder.moreIcon, w, h);

        Helper.setMargin(holder.shareIcon, 0, 0, 0, 25);
        Helper.setMargin(holder.deleteIcon, 0, 25, 0, 0);
    }

    /**
     * Stored as the row's tag so that reused rows skip the findViewById lookups.
     */
    private class ViewHolder {
        ImageView ivVideoThumb, play_icon, shareIcon, deleteIcon, moreIcon;
        FrameLayout fl;
        TextView file_name;
        LinearLayout card_view;
    }
}
