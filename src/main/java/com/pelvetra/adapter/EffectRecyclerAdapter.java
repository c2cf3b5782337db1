/*
 * Renders effect previews for one photo and reports which effect is tapped. The constructor asks
 * PhotoThumb for 13 effect bitmaps up front, so the list starts with 13 bitmaps, one per row, all
 * built before the adapter is used. Binding hands the stored bitmap to Glide for cropping and
 * rounding and shows a border on the selected row. A tap stores the selection, redraws all rows
 * and then calls EffectRecyclerListener with the position.
 */
package com.pelvetra.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.pelvetra.cameraeffect.R;
import com.pelvetra.editorpack.PhotoThumb;
import com.pelvetra.utils.Helper;

import java.util.ArrayList;

public class EffectRecyclerAdapter extends RecyclerView.Adapter<EffectRecyclerAdapter.ViewHolder> {

    EffectRecyclerListener effectRecyclerListener;
    int roundedCornerRadius;
    ArrayList<Bitmap> bitmapArrayList = new ArrayList<>();
    /**
     * -1 matches no row, so no border shows until a tap.
     */
    private int selected_effect_no = -1;
    private Context context;
private PhotoThumb photoThumb;
    public EffectRecyclerAdapter(PhotoThumb photoThumb,Context mcontext, EffectRecyclerListener listener) {

        this.photoThumb = photoThumb;
        this.context = mcontext;
        effectRecyclerListener = listener;

        // The loop index is the effect number. Row n therefore shows effect n, and the position
        // sent to onEffectClick names that same effect.
        for (int i = 0; i < 13; i++) {
           bitmapArrayList.add(photoThumb.ApplyEfffectToImg(i));
        }

        // The radius comes from Helper.setWidth(30). A result of 0 falls back to 20 so the corners
        // stay rounded.
        roundedCornerRadius = Helper.setWidth(30);
        if (roundedCornerRadius == 0) {
            roundedCornerRadius = 20;
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.effectitem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        try {
            // CenterCrop runs before RoundedCorners, so the corners are cut on the cropped image.
            // Any exception while starting the load is caught, so the border and click handler
            // below are still set.
            Glide.with(context)
                    .load(bitmapArrayList.get(position))
                    .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(roundedCornerRadius)))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.effect_thumb);
        } catch (Exception e) {
        }

        if (selected_effect_no == position) {

            holder.effect_border.setVisibility(View.VISIBLE);

        } else {
            // GONE drops the border from the layout entirely for unselected rows.
            holder.effect_border.setVisibility(View.GONE);
        }
        holder.thumb_conatiner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int curposition = holder.getAdapterPosition();
                // Unlike the colour and brush adapters, this one stores the selection and requests
                // the redraw before it calls the listener.
                selected_effect_no = curposition;
                notifyDataSetChanged();
                effectRecyclerListener.onEffectClick(curposition);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per effect bitmap built in the constructor.
        return bitmapArrayList.size();
    }

    public interface EffectRecyclerListener {
        void onEffectClick(int serialId);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout parent, thumb_conatiner;
        ImageView effect_thumb, effect_border;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            parent = itemView.findViewById(R.id.parent);
            thumb_conatiner = itemView.findViewById(R.id.effect_thumb_conatiner);
            effect_thumb = itemView.findViewById(R.id.thumb_image);
            effect_border = itemView.findViewById(R.id.thumb_selected_image);
            setSize();
        }

        private void setSize() {
            Helper.setSize(parent, 247, 247, true);
            Helper.setSize(thumb_conatiner, 222, 200, true);
            Helper.setSize(effect_thumb, 192, 186, true);
        }
    }
}
