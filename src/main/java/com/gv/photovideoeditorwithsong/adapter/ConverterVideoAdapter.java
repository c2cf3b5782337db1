/*
 * Supplies the rows of a list of converted videos: each row has a Glide thumbnail from the file
 * path with its corners rounded, a display name, and icons for play, share, delete and more
 * options. Two static lists, filled by the constructor, hold paths and names side by side, and
 * remove keeps their indexes in step. getView reuses rows through a ViewHolder tag, closes the
 * options on each reused row, and rebinds every listener to the current position. Tapping a row
 * plays the file in VideoViewActivity, share opens a send chooser, and delete hands the path and
 * position to the fragment's call_Edit.
 */
package com.gv.photovideoeditorwithsong.adapter;

import android.annotation.SuppressLint;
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
import com.gv.photovideoeditorwithsong.frag.ConverterVideoFrag;
import com.gv.photovideoeditorwithsong.util.Helper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class ConverterVideoAdapter extends BaseAdapter {

    private final Context mContext;
    public static File f;
    ConverterVideoFrag fragment;
    private LayoutInflater inflater;
    ImageLoader imageLoader;
    LayoutInflater infalter;
    /**
     * Static fields, so all adapters of this class see one pair of lists; building a new adapter
     * swaps their contents for everyone. Index i of videoList is a path and index i of videoList1
     * is its shown name.
     */
    public static ArrayList<String> videoList = new ArrayList<>();
    public static ArrayList<String> videoList1 = new ArrayList<>();


    public static String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA};

    public static String[] mediaColumns = {MediaStore.Video.Media._ID};

    int thumbWidth, thumbHeight, roundedCornerRadius;
    private Cursor cursor;
    int layoutResourceId;
    int itemCount = 0;

    public ConverterVideoAdapter(ConverterVideoFrag fragment, Context context, ImageLoader imageLoader, ArrayList<String> vList, ArrayList<String> vList1) {
        this.mContext = context;
        this.fragment = fragment;
        this.infalter = LayoutInflater.from(this.mContext);
        this.imageLoader = imageLoader;
        // The clears keep the lists from growing across adapters, so afterwards they hold only
        // vList and vList1. getView reads videoList1 at each index that videoList has, so a
        // shorter vList1 makes it throw IndexOutOfBoundsException.
        if (videoList.size() != 0) {
            videoList.clear();
        }
        if (videoList1.size() != 0) {
            videoList1.clear();
        }
        videoList.addAll(vList);
        this.videoList1.addAll(vList1);
        // Half the screen width, e.g. 720 pixels wide gives thumbWidth 360 and thumbHeight 433.
        thumbWidth = context.getResources().getDisplayMetrics().widthPixels / 2;
        thumbHeight = thumbWidth + 73;
        roundedCornerRadius = Helper.setWidth(30);
        // If Helper.setWidth(30) yields 0, the radius becomes 20, so RoundedCorners gets a nonzero
        // radius.
        if (roundedCornerRadius == 0) {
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

    /**
     * Both lists shrink together, and getCount follows videoList.
     */
    public void remove(int position) {
        // The list view is not told about the change, so the caller must call notifyDataSetChanged
        // afterwards; an index out of range throws IndexOutOfBoundsException.
        videoList.remove(position);
        videoList1.remove(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they are not stable across a removal.
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Inflation and view lookup happen only here; the holder saved in the tag lets recycled
        // rows skip both.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = infalter.inflate(R.layout.glen_valey_mycreate, parent, false);
            holder.ivVideoThumb = convertView.findViewById(R.id.imageViewIcon);
            holder.fl = convertView.findViewById(R.id.VideoViewRelative);

            holder.file_name = convertView.findViewById(R.id.textViewName);
            // Casting to Activity requires an Activity context; any other context throws
            // ClassCastException.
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

        Uri uri =Uri.parse("file://" + videoList.get(position));
        String fileName = this.videoList1.get(position);
        DisplayImageOptions displayImageOption = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.color.colorAccent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .delayBeforeLoading(100)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();
        // The crop runs before the rounding inside the MultiTransformation, so the corners are
        // rounded on the final cropped image.
        Glide.with(mContext)
                .load(uri.toString()).centerCrop()
                .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(roundedCornerRadius)))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.ivVideoThumb);

        // A recycled view may still carry listeners for an earlier item, so all of them are
        // replaced here, each capturing this call's position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The path is looked up when the row is clicked, not when it is bound, so it
                // reflects the list as it is at that moment.
                String path = videoList.get(position);
                f = new File(path);
                Utils.no = position;
                Intent in = new Intent(mContext, VideoViewActivity.class);
                in.putExtra("videourl", f.getAbsolutePath());
                in.putExtra("fromMyCreation", true);
                mContext.startActivity(in);
            }
        });

        holder.shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String path = videoList.get(position);
                f = new File(path);

                File file = new File(f.getAbsolutePath());
                // On API 23 and later, getUriForFile needs the authority of a provider this app
                // declares, or it throws IllegalArgumentException; earlier versions attach a file
                // URI directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.share_msg) + " " + mContext.getString(R.string.app_name) + " " + "https://play.google.com/store/apps/details?id=" + mContext.getPackageName());
                    Uri fileUri = FileProvider.getUriForFile(mContext, "com.gv.photovideoeditorwithsong.provider", file);
                    shareIntent.setType("video/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    mContext.startActivity(Intent.createChooser(shareIntent, "Share video using"));
                } else {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.share_msg) + " " + mContext.getString(R.string.app_name) + " " + "https://play.google.com/store/apps/details?id=" + mContext.getPackageName());
                    Uri uri = Uri.fromFile(file);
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
                String path = videoList.get(position);
                f = new File(path);
                // No file is removed here; the fragment receives the path and the index and
                // handles the delete.
                fragment.call_Edit(f.getAbsolutePath(),position);
            }
        });

        // The anonymous class can only capture effectively final locals, and holder is assigned
        // twice, so a final copy is passed in.
        final ViewHolder finalHolder = holder;
        holder.moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visibility of deleteIcon is the open or closed flag. getView closes it on a
                // reused row, so the row never shows the menu state of the item it showed before.
                if(finalHolder.deleteIcon.getVisibility() == View.VISIBLE){
                    hideMoreOptions(finalHolder);
                }else {
                    showMoreOptions(finalHolder);
                }
            }
        });

        // Concatenating with the empty string renders a null name as "null".
        holder.file_name.setText(""+fileName);

        return convertView;
    }

    /**
     * Holds the looked-up views of one row, so they are found once per inflation and reused on
     * recycle.
     */
    private class ViewHolder {
        ImageView ivVideoThumb,play_icon,shareIcon,deleteIcon,moreIcon;
        TextView file_name;
        FrameLayout fl;
        LinearLayout card_view;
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
     * Called once per inflated row, before tagging; unlike CompressVideoAdapter, the icons use the
     * three-argument Helper.setSize call.
     */
    private void setSize(ViewHolder holder) {
        Helper.setSize(holder.card_view, 1080, 495);
        Helper.setSize(holder.ivVideoThumb, 889, 457);
        Helper.setSize(holder.play_icon, 80, 80);
        Helper.setSize(holder.shareIcon, 80, 80);
        Helper.setSize(holder.deleteIcon, 80, 80);
        Helper.setSize(holder.moreIcon, 80, 80);
        Helper.setMargin(holder.shareIcon, 0,0,0,25);
        Helper.setMargin(holder.deleteIcon, 0,25,0,0);
    }
}
