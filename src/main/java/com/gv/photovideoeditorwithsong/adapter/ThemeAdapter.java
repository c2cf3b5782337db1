/*
 * Fills a grid of animation theme thumbnails using the file names in the array, loading each from
 * the app's "animation" asset folder with Glide. Each image is center-cropped and given rounded
 * corners. An overlay appears only on the cell whose index matches
 * NewAnimation.premiumAnimationpostion. The corner radius comes from Helper.setWidth(30), and 20
 * is used when that returns 0.
 */
package com.gv.photovideoeditorwithsong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.gv.photovideoeditorwithsong.NewAnimation;
import com.gv.photovideoeditorwithsong.R;
import com.gv.photovideoeditorwithsong.util.Helper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ThemeAdapter extends BaseAdapter {
    LayoutInflater inflater = null;
    private Context mContext;
    private String[] image;
    int roundedCornerRadius;

    public ThemeAdapter(Context context, String[] images) {
        this.mContext = context;
        this.image = images;
        this.inflater = (LayoutInflater) this.mContext.getSystemService("layout_inflater");
        this.image = images;
        this.roundedCornerRadius = Helper.setWidth(30);
        // A result of zero would leave the corners square, so a fixed radius of 20 is used
        // instead.
        if (this.roundedCornerRadius == 0) {
            this.roundedCornerRadius = 20;
        }
    }

    /**
     * Returns the boxed position, not the file name at that position.
     */
    public Object getItem(int i) {
        return Integer.valueOf(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public int getCount() {
        return this.image.length;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = view;
        // Inflates only when no recycled view is supplied. No holder is kept, so the child views
        // are looked up again on every bind.
        if (view == null) {
            v = this.inflater.inflate(R.layout.glen_valey_theme_adapter, null);
        }
        ImageView iv_image = (ImageView) v.findViewById(R.id.img);
        ImageView iv_overlay = (ImageView) v.findViewById(R.id.overlay_image);
        Helper.setSize((ConstraintLayout) v.findViewById(R.id.main_lay), 540, 540, true);
        Helper.setSize(iv_image, 503, 503, true);
        Helper.setSize(iv_overlay, 505, 505, true);
        // Both visibility states are set explicitly because a recycled cell may still have the
        // overlay state from its previous position.
        if (NewAnimation.premiumAnimationpostion == i) {
            iv_overlay.setVisibility(View.VISIBLE);
        } else {
            iv_overlay.setVisibility(View.GONE);
        }
        String fpath = this.image[i];
        new DisplayImageOptions.Builder().build();
        ImageLoader.getInstance();
        Glide.with(this.mContext).load("file:///android_asset/animation/" + fpath).transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(this.roundedCornerRadius))).transition(DrawableTransitionOptions.withCrossFade()).into(iv_image);
        return v;
    }
}
