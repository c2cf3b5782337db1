/*
 * Backs a list of saved videos. The constructor copies parallel path and name lists into two
 * static lists, and getView fills each row with a rounded thumbnail, the name and click handlers
 * for that index. Tapping a row opens VideoViewActivity on the file, share sends it through a
 * chooser, and delete passes the path and position to the owning AudioVideoMixerFrag through
 * call_Edit. The more icon toggles the share and delete icons. Because the lists are static, every
 * instance reads the data of the adapter constructed most recently.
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
import com.gv.photovideoeditorwithsong.frag.AudioVideoMixerFrag;
import com.gv.photovideoeditorwithsong.util.Helper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;

public class VideoMixerAdapter extends BaseAdapter {
    /**
     * Each click handler sets this to the tapped item's file just before using it. It is static,
     * so it holds whichever item any instance handled last.
     */
    public static File f;
    /**
     * Paths and display names are paired by index. Any removal must drop the same index from both
     * lists, or names shift onto other videos.
     */
    public static ArrayList<String> videoList = new ArrayList();
    public static ArrayList<String> videoList1 = new ArrayList();
    public static String[] thumbColumns = new String[]{"_data"};
    public static String[] mediaColumns = new String[]{"_id"};
    private final Context mContext;
    private LayoutInflater inflater;
    private Cursor cursor;
    LayoutInflater infalter;
    ImageLoader imageLoader;
    AudioVideoMixerFrag mixerFragment;
    int layoutResourceId;
    int itemCount = 0;


    /**
     * The given lists are copied into the static lists, not kept, so later changes to videoPaths
     * or videoNames do not reach the adapter. Both lists need the same length, since getView reads
     * a name for every path index.
     */
    public VideoMixerAdapter(AudioVideoMixerFrag fragment, Context context, ImageLoader imageLoader, ArrayList<String> videoPaths, ArrayList<String> videoNames) {
        this.mContext = context;
        this.mixerFragment = fragment;
        this.infalter = LayoutInflater.from(this.mContext);
        this.imageLoader = imageLoader;
        if (videoList.size() != 0) {
            videoList.clear();
        }
        if (videoList1.size() != 0) {
            videoList1.clear();
        }
        videoList.addAll(videoPaths);
        videoList1.addAll(videoNames);
        thumbWidth = mContext.getResources().getDisplayMetrics().widthPixels / 2;
        thumbHeight = thumbWidth + 73;
        // If Helper.setWidth(30) gives 0, a radius of 20 is used instead, so the thumbnail corners
        // stay rounded.
        roundedCornerRadius = Helper.setWidth(30);
        if (roundedCornerRadius == 0) {
            roundedCornerRadius = 20;
        }
    }

    int thumbWidth;
    int thumbHeight, roundedCornerRadius;

    /**
     * Only the path list is counted. The name list is kept at the same size, and getView relies on
     * that.
     */
    public int getCount() {
        return videoList.size();
    }

    public Object getItem(int i) {
        return videoList.get(i);
    }

    /**
     * The id is the position, so an item's id changes when an earlier item is removed.
     */
    public long getItemId(int i) {
        return i;
    }

    /**
     * The path and name lists shrink together, and getCount follows the path list.
     */
    public void remove(int i) {
        videoList.remove(i);
        videoList1.remove(i);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are inflated once and their child views are cached in a ViewHolder stored as the
        // tag. A reused convertView then skips inflation and the findViewById lookups.
        ViewHolder holder;
        View mainView = convertView;
        if (mainView == null) {
            holder = new ViewHolder();
            convertView = infalter.inflate(R.layout.glen_valey_mycreate, parent, false);
            mainView = convertView;

            holder.ivVideoThumb = (ImageView) convertView.findViewById(R.id.imageViewIcon);
            holder.fl = convertView.findViewById(R.id.VideoViewRelative);
            holder.file_name = (TextView) convertView.findViewById(R.id.textViewName);
            // mContext must be an Activity here. Any other Context fails this cast with a
            // ClassCastException.
            Utils.setFont((Activity) mContext, holder.file_name);

            holder.shareIcon = (ImageView) convertView.findViewById(R.id.shareIcon);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.deleteIcon);
            holder.play_icon = (ImageView) convertView.findViewById(R.id.play_icon);
            holder.moreIcon = (ImageView) convertView.findViewById(R.id.more_icon);
            holder.card_view = (LinearLayout) convertView.findViewById(R.id.card_view);
            // Sizes are applied only when a row is inflated, and a recycled row keeps them.
            setSize(holder);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A reused row shows its options closed, whatever the item it showed before had open.
            hideMoreOptions(holder);
        }


        final Uri uri = Uri.parse("file://" + videoList.get(position));
        // Joining with an empty string turns a null name into the text null instead of throwing.
        String fileName = "" + videoList1.get(position);
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.color.colorAccent).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(100).displayer(new RoundedBitmapDisplayer(0)).build();
        // Glide center-crops the image to fill the view, then rounds its corners by
        // roundedCornerRadius, and cross-fades it in.
        Glide.with(mContext)
                .load(uri.toString())
                .centerCrop()
                .transform(new MultiTransformation<>(new CenterCrop(),

                        new RoundedCorners(roundedCornerRadius)))

                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.ivVideoThumb);


        final ViewHolder finalHolder = holder;
        // Listeners are set again on every getView call. A recycled row then acts on its current
        // position, not the one it was first built for.
        mainView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                f = new File(videoList.get(position));
                Utils.no = position;
                // The absolute path and a true flag go to VideoViewActivity under the keys
                // videourl and fromMyCreation.
                Intent intent = new Intent(mContext, VideoViewActivity.class);
                intent.putExtra("videourl", f.getAbsolutePath());
                intent.putExtra("fromMyCreation", true);
                mContext.startActivity(intent);
            }
        });
        holder.shareIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                f = new File(videoList.get(position));
                File sendMedia = new File(f.getAbsolutePath());

                // From API 23 on, the file is exposed through FileProvider with this authority.
                // The authority must match a declared provider, or getUriForFile throws
                // IllegalArgumentException. Older versions send a plain file URI instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    Intent share = new Intent(Intent.ACTION_SEND);
                    // The text extra joins two string resources and the package name.
                    share.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.share_msg) + " " + mContext.getString(R.string.app_name)
                            + " https://play.google.com/store/apps/details?id=" + mContext.getPackageName());

                    Uri fileUri = FileProvider.getUriForFile(mContext, "com.gv.photovideoeditorwithsong.provider", sendMedia);
                    share.setType("video/*");
                    share.putExtra(Intent.EXTRA_STREAM, fileUri);
                    mContext.startActivity(Intent.createChooser(share, "Share video using"));
                } else {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.share_msg) + " " + mContext.getString(R.string.app_name)
                            + " https://play.google.com/store/apps/details?id=" + mContext.getPackageName());

                    Uri fileUri = Uri.fromFile(sendMedia);
                    share.setType("video/*");
                    share.putExtra(Intent.EXTRA_STREAM, fileUri);
                    mContext.startActivity(Intent.createChooser(share, "Share image using"));

                }

            }
        });
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Log.e("", "btn press");
                f = new File(videoList.get(position));
                // The adapter removes nothing here. The fragment gets the path and position, and
                // the row only goes away if remove is called and the list is refreshed.
                mixerFragment.call_Edit(f.getAbsolutePath(), position);
            }
        });
        holder.moreIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The delete icon's visibility is the toggle state. getView closes it on a recycled
                // row, so the row does not keep the last item's state.
                if (finalHolder.deleteIcon.getVisibility() == View.VISIBLE) {
                    hideMoreOptions(finalHolder);
                } else {
                    showMoreOptions(finalHolder);

                }
            }
        });


        holder.file_name.setText("" + fileName);
        return mainView;
    }

    /**
     * The share and delete icons always change visibility together, so the delete icon alone can
     * stand for the open state.
     */
    private void showMoreOptions(ViewHolder finalHolder) {
        finalHolder.moreIcon.setImageResource(R.drawable.my_creation_more_close);
        finalHolder.deleteIcon.setVisibility(View.VISIBLE);
        finalHolder.shareIcon.setVisibility(View.VISIBLE);
    }

    private void hideMoreOptions(ViewHolder finalHolder) {
        finalHolder.moreIcon.setImageResource(R.drawable.my_creation_more_open);
        finalHolder.deleteIcon.setVisibility(View.GONE);
        finalHolder.shareIcon.setVisibility(View.GONE);
    }


    /**
     * Helper receives fixed width and height pairs for the card, the thumbnail and the four icons.
     * It also receives margins that space the share and delete icons apart.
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
     * Holds the child views looked up for one inflated row, kept as that row's tag.
     */
    private class ViewHolder {
        LinearLayout card_view;
        FrameLayout fl;
        ImageView ivVideoThumb;
        LinearLayout main;
        TextView duration, file_name;
        ImageView deleteIcon, shareIcon, play_icon, moreIcon;
    }

}
