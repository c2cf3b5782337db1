/*
 * Supplies the rows of a reorderable image grid. Each item's string form is used as an image URI,
 * which Glide loads, crops and rounds. Each row has a remove button and an edit button. Remove
 * asks for confirmation in a dialog, then deletes the item at that position from both the
 * adapter's items and the shared Glen_valey_Extend.Final_Selected_Image list, redraws, and tells
 * the hosting activity; edit passes the position to the activity. The context must be an
 * ImageArrangeActivity, since both buttons cast it to reach that activity, and the square flag set
 * at construction picks the sizes given to each row's views.
 */
package glen.valey.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.gv.photovideoeditorwithsong.R;
import com.gv.photovideoeditorwithsong.createslideshow.ImageArrangeActivity;
import com.gv.photovideoeditorwithsong.util.Helper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import glen.valey.dynamicgrid.Glen_valey_BaseDynamicGridAdapter;
import glen.valey.model.Glen_valey_Extend;
import glen.valey.util.Glen_valey_Utils;

import java.util.List;

public class Glen_valey_CheeseDynamicAdapter extends Glen_valey_BaseDynamicGridAdapter {
    private DisplayImageOptions options;
    Context mContext;
    private boolean isSquareVideo = false;

    /**
     * isSquareVideo is private and has no setter, and it is read only when a row holder is
     * created, so changing the layout mode needs a new adapter.
     */
    public Glen_valey_CheeseDynamicAdapter(Context context, List<?> items,
                                     int columnCount, boolean isSquareVideo) {
        super(context, items, columnCount);
        this.mContext = context;
        this.isSquareVideo = isSquareVideo;
    }

    ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;

    }

    int width = 0;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheeseViewHolder holder = null;

        // A view is inflated only when there is nothing to recycle; the holder is kept in the
        // view's tag so a recycled view reuses the views it already found.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.glen_valey_item_grid, null);

            holder = new CheeseViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CheeseViewHolder) convertView.getTag();
        }

        // If getItem or toString throws, imageUri stays null and build is skipped, so the view is
        // returned without being rebound.
        String imageUri = null;
        try {
            imageUri = getItem(position).toString();
        } catch (Exception e) {

        }
        if (holder != null && imageUri != null) {
            holder.build(imageUri, position);
        }

        return convertView;
    }


    /**
     * Holds one row's views. It is created once per inflated view and reused through the tag, so
     * the sizing in its constructor runs once per view while build runs on every bind.
     */
    private class CheeseViewHolder {
        private ImageView image;
        ImageView img_edit, img_remove;
        ConstraintLayout relative;

        private CheeseViewHolder(View view) {
            relative = view.findViewById(R.id.relative);
            image = view.findViewById(R.id.item_img);
            width = Glen_valey_Utils.getScreenWidth();
            img_remove = view.findViewById(R.id.img_remove);
            img_remove.bringToFront();
            img_edit = (ImageView) view.findViewById(R.id.img_edit);

            // In square mode the frame is 445 wide and the image is 445 by 445, so the frame is 71
            // taller than the image (516 minus 445). Otherwise the frame is 450 by 810 with a
            // 740-tall image, 70 taller.
            if (isSquareVideo) {
                Helper.setSize(relative, 445, 516, true);
                Helper.setSize(image, 445, 445, true);
            } else {
                Helper.setSize(relative, 450, 810, true);
                Helper.setSize(image, 450, 740, true);
            }
            Helper.setSize(img_edit, 100, 100, true);
            Helper.setSize(img_remove, 100, 100, true);
        }

        /**
         * Runs on every bind with the current position. It reloads the image and replaces both
         * click listeners, so each listener captures the position from the latest bind.
         */
        void build(String imageUri, int position) {

            // The corner radius falls back to 20 whenever Helper.setWidth returns zero or less; a
            // positive result is passed to RoundedCorners as the radius.
            int width = Helper.setWidth(20);
            int round = 20;
            if (width > 0) {
                round = width;
            }
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // CenterCrop runs before RoundedCorners, so the corners are rounded on the bitmap that
            // has already been cropped.
            RequestBuilder<Drawable> load = Glide.with(mContext).load(imageUri).transform(new MultiTransformation<Bitmap>
                    (new CenterCrop(), new RoundedCorners(round)));

            load.transition(DrawableTransitionOptions.withCrossFade()).into(image);

            img_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each tap builds a new dialog, and its views are sized and spaced before it
                    // is shown.
                    final Dialog alertDialog = new Dialog(mContext, R.style.Theme_Transparent);
                    alertDialog.setContentView(R.layout.glen_valey_delete_video_dialog);

                    ConstraintLayout lay = alertDialog.findViewById(R.id.main_lay);
                    TextView tvTitle = alertDialog.findViewById(R.id.title);
                    TextView tvtxt = alertDialog.findViewById(R.id.txt);
                    View rate_line = alertDialog.findViewById(R.id.rate_line);
                    ImageView tvCancel = alertDialog.findViewById(R.id.tvCancel);
                    ImageView tvok = alertDialog.findViewById(R.id.tvok);

                    tvTitle.setText("Delete image");
                    tvtxt.setText("Are you sure to remove this image");

                    Helper.setSize(lay, 927, 494);
                    Helper.setSize(rate_line, 631, 2);
                    Helper.setSize(tvCancel, 233, 82);
                    Helper.setSize(tvok, 233, 82);
                    Helper.setMargin(tvTitle, 0, 30, 0, 0);
                    Helper.setMargin(rate_line, 0, 30, 0, 0);
                    Helper.setMargin(tvtxt, 0, 30, 0, 0);


                    // The back key and a touch outside the dialog both dismiss it without deleting
                    // anything.
                    alertDialog.setCancelable(true);
                    alertDialog.setCanceledOnTouchOutside(true);
                    alertDialog.show();

                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                        }
                    });

                    tvok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                            // Both lists are indexed by the same position and must stay in step.
                            // The removal happens only when both lists are longer than position,
                            // so with 3 items and position 3 the check fails and nothing changes.
                            if (getItems().size() > position && Glen_valey_Extend.Final_Selected_Image.size() > position) {
                                getItems().remove(position);
                                Glen_valey_Extend.Final_Selected_Image.remove(position);
                                // notifyDataSetChanged rebinds the visible rows, so each remaining
                                // row's listeners pick up its shifted position before the activity
                                // is told which position was removed.
                                notifyDataSetChanged();
                                ((ImageArrangeActivity) mContext).callBucketDisplay(position);

                            }
                        }
                    });
                }
            });

            // The edit button hands the row's bound position to the activity; the cast throws
            // ClassCastException if the context is not an ImageArrangeActivity.
            img_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ImageArrangeActivity) mContext).callEditIntent(position);
                }
            });
        }
    }
}
