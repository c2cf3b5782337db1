/*
 * Lists videos one per row with a rounded thumbnail, name and duration, and opens a tapped video
 * through the hosting SelectVideoActivity. The constructor copies the given list into two lists:
 * populatelist keeps the full set, while videoList is what getCount, getItem and getView show.
 * filter rebuilds videoList from populatelist and then calls notifyDataSetChanged, so a search
 * never loses items that an earlier search hid. Rows are recycled through a ViewHolder stored as
 * the view's tag, so sizing runs only when a row is first inflated.
 */
package com.gv.photovideoeditorwithsong.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.gv.photovideoeditorwithsong.R;
import com.gv.photovideoeditorwithsong.SelectVideoActivity;
import com.gv.photovideoeditorwithsong.VideoData;
import com.gv.photovideoeditorwithsong.util.Helper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.ArrayList;
import java.util.Locale;

public class SelectVideoAdapter extends BaseAdapter {

    private final Context mContext;
    ImageLoader imgLoader;
    private LayoutInflater infalter;

    public SelectVideoAdapter(Context localContext, ArrayList<VideoData> list, ImageLoader imgLoader) {
        this.mContext = localContext;
        this.imgLoader = imgLoader;
        infalter = (LayoutInflater) localContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        videoList.addAll(list);
        populatelist.addAll(list);

        // Helper.setWidth(30) is called twice, and a result of 0 falls back to 1, because Glide's
        // RoundedCorners rejects a radius that isn't positive.
        roundedCornerRadius = Helper.setWidth(30) != 0 ? Helper.setWidth(30) : 1;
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
        return position;
    }

    @Override
    public View getView(final int poss, View view, ViewGroup parent) {
        ViewHolder holder = null;

        // A new row has its views looked up, sized once and its holder saved as the tag. A
        // recycled row takes its holder back from the tag, so findViewById and setSize run once
        // per row view.
        if (view == null) {
            view = infalter.inflate(R.layout.glen_valey_row_video, null);

            holder = new ViewHolder();
            holder.next_button = (ImageView) view.findViewById(R.id.next_button);
            holder.ivVideoThumb = (ImageView) view.findViewById(R.id.image_preview);
            holder.tvVideoName = (TextView) view.findViewById(R.id.file_name);
            holder.ico = (ImageView) view.findViewById(R.id.ico);
            holder.main = (ConstraintLayout) view.findViewById(R.id.main);
            holder.tvDuration = (TextView) view.findViewById(R.id.duration);


            setSize(holder);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // This runs for new and recycled rows alike, so a reused row gets the thumbnail for its
        // current position. The URI string is center-cropped and then rounded.
        Glide.with(mContext)
                .load(videoList.get(poss).VideoUri.toString())
                .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(roundedCornerRadius)))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.ivVideoThumb);



        // A new listener is set on each call and captures the current poss. The cast means the
        // adapter's Context must be a SelectVideoActivity, or the tap throws ClassCastException.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ((SelectVideoActivity) mContext).callVideo(videoList.get(poss).videoPath);
            }
        });

        final

        String name = videoList.get(poss).videoName;
        // Concatenating with "" shows a null name as the text "null" instead of failing.
        holder.tvVideoName.setText("" + name);

        String Duration = videoList.get(poss).Duration;
        holder.tvDuration.setText("" + Duration);

        return view;
    }

    private void setSize(ViewHolder holder) {

        Helper.setSize(holder.main, 1007, 200, true);

        Helper.setSize(holder.ivVideoThumb, 153, 153, true);
        Helper.setSize(holder.ico, 48, 48, true);
        Helper.setSize(holder.next_button, 50, 50, true);

        Helper.setMargin(holder.tvVideoName, 60, 0, 0, 0);
        Helper.setMargin(holder.next_button, 0, 0, 30, 0);


    }


    private class ViewHolder {
        ConstraintLayout main;
        ImageView ico, next_button;
        TextView tvDuration;
        TextView tvVideoName;
        ImageView ivVideoThumb;
    }


    // Filters the list by video name, case-insensitively
    public void filter(String charText) {
        // Both sides are lowercased with the default locale, so "CAT" becomes "cat" and keeps an
        // item named "My Cat Clip". An empty string restores every item, and a null argument
        // throws here.
        charText = charText.toLowerCase(Locale.getDefault());
        videoList.clear();
        if (charText.length() == 0) {
            videoList.addAll(populatelist);
        } else {
            for (VideoData wp : populatelist) {
                if (wp.videoName.toLowerCase(Locale.getDefault()).contains(charText)) {
                    videoList.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * These lists are declared below the methods, but their initializers run before the
     * constructor body, so the constructor's addAll calls see empty lists, not null.
     */
    ArrayList<VideoData> populatelist = new ArrayList<VideoData>();
    ArrayList<VideoData> videoList = new ArrayList<VideoData>();

    int roundedCornerRadius ;


    class ScaleBitmapProcessor implements BitmapProcessor {
        // Scales the bitmap to 100x100
        @Override
        public Bitmap process(Bitmap bitmap) {
            return Bitmap.createScaledBitmap(bitmap, 100, 100, false);
        }
    }
}
