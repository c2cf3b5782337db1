/*
 * Supplies the rows of an AdapterView that lists saved videos, each with a Glide thumbnail taken
 * from the file path, the file name and a "more" toggle that reveals share and delete icons. Paths
 * and display names live in two static lists, videoList and videoList1. They are refilled in the
 * constructor and must stay the same length and order, because getView reads both at one index. A
 * row tap opens VideoViewActivity on the file. Share sends it through a chooser, and delete passes
 * its path and position to the fragment's call_Edit. The context must be an Activity, because
 * getView casts it for Utils.setFont.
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
import com.gv.photovideoeditorwithsong.frag.MirrorVideoFrag;
import com.gv.photovideoeditorwithsong.util.Helper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;

public class MirrorVideoAdapter extends BaseAdapter {
    /**
     * Static, so every adapter instance shares these lists and each new constructor replaces their
     * contents for all of them.
     */
    public static ArrayList<String> videoList = new ArrayList();
    public static ArrayList<String> videoList1 = new ArrayList();
    public static String[] thumbColumns = new String[]{"_data"};
    public static String[] mediaColumns = new String[]{"_id"};
    /**
     * Static, set on each row, share or delete tap to the file last acted on.
     */
    public static File f;
    int itemCount = 0;
    /**
     * Half the screen width in pixels, with itemHeight 73 pixels more; on a 1080-pixel-wide screen
     * that gives 540 by 613.
     */
    int itemWidth;
    int itemHeight;
    LayoutInflater infalter;
    ImageLoader imageLoader;
    private Cursor cursor;
    private LayoutInflater inflater;
    private final Context mContext;
    int layoutResourceId;
    MirrorVideoFrag frag;

    int roundedCornerRadius;


    public MirrorVideoAdapter(MirrorVideoFrag frag, Context c, ImageLoader imgLdr, ArrayList<String> videoPathList, ArrayList<String> videoFileNames) {
        mContext = c;
        this.frag = frag;
        infalter = LayoutInflater.from(mContext);
        imageLoader = imgLdr;
        itemWidth = c.getResources().getDisplayMetrics().widthPixels / 2;
        itemHeight = itemWidth + 73;

        // Clearing before addAll leaves only the paths and names passed to this constructor; both
        // arguments must have the same length, or videoList1.get in getView throws for the
        // positions past the shorter list.
        if (videoList.size() != 0)
            videoList.clear();
        if (videoList1.size() != 0)
            videoList1.clear();
        videoList.addAll(videoPathList);
        videoList1.addAll(videoFileNames);

        // Falls back to 20 when Helper.setWidth(30) gives 0; this radius rounds the Glide
        // thumbnails.
        roundedCornerRadius = Helper.setWidth(30);
        if (roundedCornerRadius == 0)
            roundedCornerRadius = 20;


    }

    public int getCount() {
        // The row count comes from the path list alone, which is why the names list must match it
        // in length.
        return videoList.size();
    }

    public Object getItem(int position) {
        return videoList.get(position);
    }

    public long getItemId(int position) {
        // Ids are plain positions, so they shift after a remove and do not stay tied to a video.
        return position;
    }

    public void remove(int position) {
        // Removing from both lists at one index keeps paths and names aligned; the view shows the
        // change only after notifyDataSetChanged.
        videoList.remove(position);
        videoList1.remove(position);

    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // On first use the row is inflated and its views are cached in a ViewHolder kept as the
        // view's tag; recycled rows take the holder back from that tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = infalter.inflate(R.layout.glen_valey_mycreate,
                    parent, false);
            holder.ivVideoThumb = (ImageView) convertView
                    .findViewById(R.id.imageViewIcon);
            holder.fl = (FrameLayout) convertView.findViewById(R.id.VideoViewRelative);
            holder.file_name = (TextView) convertView.findViewById(R.id.textViewName);
            Utils.setFont((Activity) mContext, holder.file_name);
            holder.shareIcon = (ImageView) convertView.findViewById(R.id.shareIcon);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.deleteIcon);
            holder.play_icon = convertView.findViewById(R.id.play_icon);
            holder.moreIcon = convertView.findViewById(R.id.more_icon);
            holder.card_view = convertView.findViewById(R.id.card_view);
            // Sizing happens only on inflation, since recycled rows keep the sizes already set.
            setSize(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A reused row shows its options closed, whatever the item it showed before had open.
            hideMoreOptions(holder);
        }

        Uri uri = Uri.parse("file://" + videoList.get(position));
        String videoName = videoList1.get(position);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.color.colorAccent).cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(100)
                .displayer(new RoundedBitmapDisplayer(0)).build();


        // The MultiTransformation runs in order, centre-cropping first and then rounding the
        // corners of the cropped image.
        Glide.with(mContext)
                .load(uri.toString())
                .centerCrop()
                .transform(new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCorners(roundedCornerRadius)))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.ivVideoThumb);

        // The listeners are set again on every getView, so the position they capture is always the
        // item this row now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String path = MirrorVideoAdapter.videoList.get(position);
                f = new File(path);
                // Records the tapped position in a static field on Utils for code outside this
                // adapter.
                Utils.no = position;

                Intent intent = new Intent(MirrorVideoAdapter.this.mContext,
                        VideoViewActivity.class);

                intent.putExtra("fromMyCreation", true);
                intent.putExtra("videourl", f.getAbsolutePath());
                MirrorVideoAdapter.this.mContext.startActivity(intent);

            }
        });
        holder.shareIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String path = MirrorVideoAdapter.videoList.get(position);
                f = new File(path);
                File videoFiles = new File(f.getAbsolutePath());
                // From Android M on, the file is shared as a content Uri from FileProvider, whose
                // authority string must match a provider declared for the app; older versions
                // share a plain file Uri.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent share = new Intent(Intent.ACTION_SEND);

                    // The share text is the share message, the app name and a store link built
                    // from the package name.
                    String shareBody = mContext.getString(R.string.share_msg) + " "
                            + mContext.getString(R.string.app_name)
                            + " https://play.google.com/store/apps/details?id=" + mContext.getPackageName();

                    Uri videoURI = FileProvider.getUriForFile(mContext, "com.gv.photovideoeditorwithsong.provider", videoFiles);
                    share.setType("video/*");
                    share.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    share.putExtra(Intent.EXTRA_STREAM, videoURI);
                    mContext.startActivity(Intent.createChooser(share, "Share video using"));
                } else {
                    Intent share = new Intent(Intent.ACTION_SEND);

                    String shareBody = mContext.getString(R.string.share_msg) + " "
                            + mContext.getString(R.string.app_name)
                            + " https://play.google.com/store/apps/details?id=" + mContext.getPackageName();
                    Uri videoURI = Uri.fromFile(videoFiles);
                    share.setType("video/*");
                    share.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    share.putExtra(Intent.EXTRA_STREAM, videoURI);
                    mContext.startActivity(Intent.createChooser(share, "Share image using"));

                }

            }
        });

        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Log.e("", "btn press");
                String path = MirrorVideoAdapter.videoList.get(position);
                f = new File(path);

                // The fragment receives the path and position; this handler itself leaves both
                // lists unchanged.
                frag.call_Edit(f.getAbsolutePath(), position);
            }
        });

        holder.moreIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Visibility of the delete icon decides the toggle, because showMoreOptions and
                // hideMoreOptions always change both icons together.
                if (holder.deleteIcon.getVisibility() == View.VISIBLE)
                    hideMoreOptions(holder);
                else
                    showMoreOptions(holder);
            }
        });

        // Concatenating with "" makes a null name show as the text "null" instead of throwing.
        holder.file_name.setText("" + videoName);

        return convertView;

    }

    /**
     * Holds the row's views so that recycled rows skip findViewById.
     */
    private class ViewHolder {
        ImageView ivVideoThumb, shareIcon, deleteIcon, play_icon, moreIcon;
        FrameLayout fl;
        TextView file_name;
        LinearLayout card_view;
    }

    private void showMoreOptions(ViewHolder holder) {
        // Shows the close image while the options are open; hideMoreOptions puts back the open
        // image and hides both icons.
        holder.moreIcon.setImageResource(R.drawable.my_creation_more_close);
        holder.deleteIcon.setVisibility(View.VISIBLE);
        holder.shareIcon.setVisibility(View.VISIBLE);

    }

    private void hideMoreOptions(ViewHolder holder) {
        holder.moreIcon.setImageResource(R.drawable.my_creation_more_open);
        holder.deleteIcon.setVisibility(View.GONE);
        holder.shareIcon.setVisibility(View.GONE);

    }

    private void setSize(ViewHolder holder) {
        // Fixed design sizes and margins are handed to Helper, which scales them to the screen.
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
