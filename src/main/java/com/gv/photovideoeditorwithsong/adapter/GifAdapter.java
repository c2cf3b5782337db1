/*
 * Backs a list of saved GIF files. Two static, index-aligned lists hold each file's path and
 * display name, and the constructor replaces their contents with the caller's lists. getView
 * inflates or reuses a row, loads the path into the thumbnail through Glide with rounded corners,
 * and wires the row, share, more and delete controls for that position. A row click opens
 * GifPlayer, share sends the file through a chooser, and delete hands the path and position to the
 * owning GifFrag. The more button shows or hides share and delete together, and the delete icon's
 * visibility serves as that open state.
 */
package com.gv.photovideoeditorwithsong.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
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
import com.gv.photovideoeditorwithsong.GifPlayer;
import com.gv.photovideoeditorwithsong.R;
import com.gv.photovideoeditorwithsong.Utils;
import com.gv.photovideoeditorwithsong.frag.GifFrag;
import com.gv.photovideoeditorwithsong.util.Helper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;

public class GifAdapter extends BaseAdapter {
    /**
     * Set to the File of the last clicked row by the row, share and delete handlers, so it is
     * shared by every adapter instance.
     */
    public static File f;
    /**
     * Paths and names live in static lists, so every GifAdapter instance and any other code
     * reading them sees the same data, and building a new adapter changes what an older one shows.
     */
    public static ArrayList<String> videoList = new ArrayList<>();
    /**
     * Display names, kept at the same indexes as videoList; getView reads both lists by the same
     * position, so they must stay the same length.
     */
    public static ArrayList<String> videoList1 = new ArrayList<>();
    public static String[] thumbColumns = {"_data"};
    public static String[] mediaColumns = {"_id"};
    ImageLoader imageLoader;
    LayoutInflater infalter;
    int layoutResourceId;
    int itemCount = 0;
    int thumbHeight;
    int thumbWidth;
    GifFrag fragment;
    private Cursor cursor;
    private final Context mContext;
    int roundedCornerRadius;

    private LayoutInflater inflater;

    /**
     * The clear-then-addAll order replaces the static contents rather than appending, so opening
     * the screen twice does not duplicate rows.
     */
    public GifAdapter(GifFrag gifFrag, Context context, ImageLoader imageLoader, ArrayList<String> al_orign_path, ArrayList<String> videoName) {
        this.mContext = context;
        this.fragment = gifFrag;
        this.infalter = LayoutInflater.from(this.mContext);
        this.imageLoader = imageLoader;
        if (videoList.size() != 0) {
            videoList.clear();
        }
        if (videoList1.size() != 0) {
            videoList1.clear();
        }
        videoList.addAll(al_orign_path);
        videoList1.addAll(videoName);

        DisplayMetrics displayMetrics =  mContext.getResources().getDisplayMetrics();
        // Thumbnail size is derived from the screen width, e.g. 1080 px wide gives thumbWidth 540
        // and thumbHeight 540 + 73 = 613.
        thumbWidth = displayMetrics.widthPixels / 2;
        thumbHeight = thumbWidth + 73;
        roundedCornerRadius = Helper.setWidth(30);

        // Falls back to a 20 px radius when Helper.setWidth returns 0, so Glide's RoundedCorners
        // always gets a positive value.
        if (roundedCornerRadius == 0)
        {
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
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable once remove shifts later items
        // down.
        return position;
    }

    /**
     * Removes the same index from both lists to keep path and name aligned; callers must still
     * call notifyDataSetChanged for the list to redraw.
     */
    public void remove(int index) {
        videoList.remove(index);
        videoList1.remove(index);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated and its views are looked up and sized once, then stored as the
        // tag; reused rows skip all of that and take the holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = infalter.inflate(R.layout.glen_valey_gif, parent, false);
            holder.ivVideoThumb = (ImageView) convertView.findViewById(R.id.imageViewIcon);
            holder.frameLayout = (FrameLayout) convertView.findViewById(R.id.VideoViewRelative);
            holder.file_name = (TextView) convertView.findViewById(R.id.textViewName);

            holder.shareIcon = (ImageView) convertView.findViewById(R.id.shareIcon);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.deleteIcon);
            holder.play_icon = (ImageView) convertView.findViewById(R.id.play_icon);

            holder.moreIcon = convertView.findViewById(R.id.more_icon);

            holder.card_view = convertView.findViewById(R.id.card_view);

            setSize(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A reused row shows its options closed, whatever the item it showed before had open.
            hideMoreOptions(holder);
        }

        Uri videoFileUri = Uri.parse("file://" + videoList.get(position));
        final String fileName = videoList1.get(position);

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.color.colorAccent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .delayBeforeLoading(100)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();

        Glide.with(mContext).load("file://" + videoList.get(position)).centerCrop().transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(roundedCornerRadius))).transition(DrawableTransitionOptions.withCrossFade()).into(holder.ivVideoThumb);


        // Listeners are set again on every bind so that a reused row acts on its current position
        // and not on the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = videoList.get(position);
                f = new File(path);

                // Utils.no receives the clicked index before GifPlayer starts, alongside the
                // "videourl" and "fromMyCreation" extras.
                Utils.no = position;
                Intent intent = new Intent(mContext, GifPlayer.class);
                intent.putExtra("fromMyCreation", true);
                intent.putExtra("videourl", f.getAbsolutePath());
                mContext.startActivity(intent);
            }
        });

        holder.shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String path = videoList.get(position);
                f = new File(path);
                File file = new File(f.getAbsolutePath());
                // From API 23 up the file is shared through a FileProvider content URI; the
                // authority string must match a provider declared for the app, or getUriForFile
                // throws. Below that, a plain file URI is sent instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.share_msg) + " " + mContext.getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + mContext.getPackageName());

                    Uri fileUri = FileProvider.getUriForFile(
                            mContext,
                            "com.gv.photovideoeditorwithsong.provider", file);


                    share.setType("video/*");
                    share.putExtra(Intent.EXTRA_STREAM, fileUri);
                    mContext.startActivity(Intent.createChooser(share, "Share video using"));

                } else {

                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.share_msg) + " " + mContext.getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + mContext.getPackageName());
                    Uri uri = Uri.fromFile(file);

                    share.setType("video/*");
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    mContext.startActivity(Intent.createChooser(share, "Share image using"));
                }
            }
        });

        holder.moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete icon's visibility is the only record of whether the options are open,
                // which is why showMoreOptions and hideMoreOptions always change both icons
                // together.
                if (holder.deleteIcon.getVisibility() == View.VISIBLE){
                    hideMoreOptions(holder);
                }else {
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
                // Passes both the absolute path and the position to the fragment, which decides
                // what happens to the item and to the lists.
                fragment.call_Edit(f.getAbsolutePath(), position);
            }
        });
        holder.file_name.setText("" + fileName);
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
     * Caches the row's views so that a reused row needs no repeated findViewById lookups.
     */
    private class ViewHolder {
        ImageView ivVideoThumb;
        FrameLayout frameLayout;
        TextView file_name;

        ImageView shareIcon;
        ImageView deleteIcon;
        ImageView play_icon;
        ImageView moreIcon;
        LinearLayout card_view;
    }

    /**
     * Called only when a row is first inflated, so each view is sized and given margins once and
     * reused rows keep those values.
     */
    private void setSize(ViewHolder holder){
        Helper.setSize(holder.card_view,1080,495);
        Helper.setSize(holder.ivVideoThumb,889,457);
        Helper.setSize(holder.play_icon,80,80);
        Helper.setSize(holder.shareIcon,80,80);
        Helper.setSize(holder.deleteIcon,80,80);
        Helper.setSize(holder.moreIcon,80,80);

        Helper.setMargin(holder.shareIcon,0,0,0,25);
        Helper.setMargin(holder.deleteIcon,0,25,0,0);
    }
}
