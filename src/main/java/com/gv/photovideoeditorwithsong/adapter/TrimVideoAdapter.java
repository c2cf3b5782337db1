/*
 * Backs a list of saved videos with rows that show a rounded thumbnail decoded by Glide, the
 * video's name, and a more button that opens or closes share and delete icons. The constructor
 * copies the given paths and names into two static parallel lists, so every instance reads the
 * same data and each new adapter replaces what the last one held. getView reads both lists by
 * position. Each row's click listeners read the path again at click time to open the player, share
 * the file, or hand it to the fragment from the delete icon.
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
import com.gv.photovideoeditorwithsong.frag.TrimVideoFrag;
import com.gv.photovideoeditorwithsong.util.Helper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;

public class TrimVideoAdapter extends BaseAdapter {
    /**
     * Video file paths, indexed the same as videoList1; being static, they are shared by every
     * instance and stay after the adapter is gone.
     */
    public static ArrayList<String> videoList = new ArrayList();
    /**
     * Display names parallel to videoList: the name at index i belongs to the path at index i.
     */
    public static ArrayList<String> videoList1 = new ArrayList();
    /**
     * Holds the last file a row acted on; each click handler overwrites it before using it.
     */
    public static File f;
    public static String[] thumbColumns = {MediaStore.Video.Media.DATA};
    public static String[] mediaColumns = {MediaStore.Video.Media._ID};
    int itemCount = 0;
    int layoutResourceId;
    ImageLoader imageLoader;
    TrimVideoFrag fragment;
    LayoutInflater infalter;
    int thumbWidth, thumbHeight;
    private final Context mContext;
    private LayoutInflater inflater;
    private Cursor cursor;
    private int roundedCornerRadius;

    /**
     * videoFile and videoName must have the same length and order, since getView reads both at the
     * same position, and a shorter name list makes getView throw IndexOutOfBoundsException. c must
     * be an Activity, because getView casts it for Utils.setFont.
     */
    public TrimVideoAdapter(TrimVideoFrag fragment, Context c, ImageLoader imageLoader, ArrayList<String> videoFile, ArrayList<String> videoName) {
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

        // The lists are cleared and then refilled, so later changes to the caller's own list
        // objects do not reach the adapter.
        videoList.addAll(videoFile);
        videoList1.addAll(videoName);

        // On a 1080-pixel-wide screen this gives thumbWidth 540 and thumbHeight 613.
        thumbWidth = mContext.getResources().getDisplayMetrics().widthPixels / 2;
        thumbHeight = thumbWidth + 73;


        // If Helper.setWidth(30) yields 0, the corner radius falls back to 10 so thumbnails still
        // get rounded corners.
        roundedCornerRadius = Helper.setWidth(30);
        if (roundedCornerRadius == 0) {
            roundedCornerRadius = 10;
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
     * Removes the same index from both lists to keep them parallel; an index out of range throws
     * on the first removal and leaves both lists unchanged. Nothing is redrawn here, so the caller
     * must call notifyDataSetChanged, both to refresh the list and so that rows rebind listeners
     * that captured old positions.
     */
    public void remove(int position) {

        videoList.remove(position);
        videoList1.remove(position);
    }


    /**
     * When convertView is given, its holder is reused, so inflation, view lookups, font setup and
     * sizing run once per inflated row. Everything that depends on the item is rebound below on
     * every call.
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

            holder.moreIcon = (ImageView) convertView.findViewById(R.id.more_icon);
            holder.card_view = (LinearLayout) convertView.findViewById(R.id.card_view);
            holder.play_icon = (ImageView) convertView.findViewById(R.id.play_icon);
            holder.shareIcon = (ImageView) convertView.findViewById(R.id.shareIcon);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.deleteIcon);

            // Sizing runs only for newly inflated rows; recycled rows keep the sizes set here.
            setSize(holder);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
            // A reused row shows its options closed, whatever the item it showed before had open.
            hideMoreOptions(holder);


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

        // Glide decodes a still frame from the video file, center-crops it and rounds its corners.
        // into() also cancels any load still pending for this recycled ImageView, so an old
        // thumbnail cannot land on the new item.
        Glide.with(mContext).load(uri.toString())
                .centerCrop()
                .transform(new MultiTransformation(
                        new CenterCrop(),
                        new RoundedCorners(roundedCornerRadius)))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.ivVideoThumb);


        // Listeners are reattached on every bind, so they capture this call's position rather than
        // that of the item the recycled row showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String path = videoList.get(position);
                f = new File(path);

                // Utils.no receives the index before the player starts, and the intent carries the
                // absolute path and a fromMyCreation flag set to true.
                Utils.no = position;
                Intent intent = new Intent(mContext, VideoViewActivity.class);
                intent.putExtra("videourl", f.getAbsolutePath());
                intent.putExtra("fromMyCreation", true);
                mContext.startActivity(intent);
            }
        });
        holder.shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String path = videoList.get(position);
                f = new File(path);


                File file = new File(f.getAbsolutePath());
                // From API 23 the file is shared as a FileProvider content URI. getUriForFile
                // throws IllegalArgumentException if the file lies outside the paths configured
                // for that authority.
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

        holder.moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete icon's visibility is the only record of whether the options are open.
                // Share and delete are always shown or hidden together, and getView closes them on
                // a recycled row, so it does not keep another item's state.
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

                // The adapter removes nothing itself; it only passes the absolute path and
                // position to the fragment's call_Edit.
                fragment.call_Edit(f.getAbsolutePath(), position);
            }
        });


        holder.file_name.setText("" + name);

        return convertView;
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
     * Gives Helper fixed width and height pairs for the card, the thumbnail and the four 80-by-80
     * icons, plus a margin of 25 for the share and delete icons.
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

    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        FrameLayout fl;
        ImageView ivVideoThumb;
        TextView file_name;
        ImageView moreIcon;
        LinearLayout card_view;
        ImageView play_icon;
        ImageView shareIcon;
        ImageView deleteIcon;
    }
}
