/*
 * Shows a grid of premium transition effects taken from a map of integer keys to names. The keys
 * are sorted ascending and the names listed in that order, so position i shows the asset
 * premium_thumb/<name>.png of the i-th smallest key. The selected position lives in the static
 * NewAnimation.premiumAnimationpostion, and the row at that position shows an overlay. A tap
 * stores the new position, reports its key and position to the listener, then redraws every row.
 */
package com.gv.photovideoeditorwithsong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvetra.utils.Helper;
import com.gv.photovideoeditorwithsong.NewAnimation;
import com.gv.photovideoeditorwithsong.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class PremiumTransAdapter extends RecyclerView.Adapter<PremiumTransAdapter.MyViewHolder> {
    HashMap<Integer, String> effectMap = new HashMap<>();
    Context context;
    OnItemClicked itemClickListener;
    int width;
    int height;
    ArrayList<Integer> alkeys = new ArrayList<>();
    ArrayList<String> effectnames = new ArrayList<>();

    public PremiumTransAdapter(Context context, HashMap<Integer, String> hashMap, OnItemClicked itemClicked) {
        this.context = context;
        this.effectMap = hashMap;
        this.itemClickListener = itemClicked;
        // Example: keys {7, 2, 5} give alkeys [2, 5, 7], and position 0 shows the name stored
        // under key 2.
        alkeys = new ArrayList<>(effectMap.keySet());
        Collections.sort(alkeys);
        for (Integer key : alkeys) {
            effectnames.add(effectMap.get(key));
        }

        width = Helper.getwidth(context);
        height = Helper.getHeight(context);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.glen_valey_theme_adapter, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        String nm = effectnames.get(position);
        // Only the row at the stored selection shows the overlay.
        if (NewAnimation.premiumAnimationpostion == position) {
            holder.overlayImage.setVisibility(View.VISIBLE);
        } else {
            holder.overlayImage.setVisibility(View.GONE);
        }
        String path = "file:///android_asset/premium_thumb/" + nm + ".png";

        Glide.with(context).load(path).into(holder.imageView);

        holder.constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int nPosition = holder.getAdapterPosition();
                // No position while the rebind of an earlier tap is pending.
                if (nPosition == RecyclerView.NO_POSITION)
                    return;
                NewAnimation.premiumAnimationpostion = nPosition;
                itemClickListener.onClicked(alkeys.get(nPosition), nPosition);
                // A full refresh is needed so the previously selected row drops its overlay.
                notifyDataSetChanged();
            }
        });


    }

    @Override
    public int getItemCount() {
        // Matches the length of alkeys, as both come from the map's keys at construction.
        return effectMap.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView overlayImage;
        ConstraintLayout constraintLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img);
            overlayImage = itemView.findViewById(R.id.overlay_image);
            constraintLayout = itemView.findViewById(R.id.main_lay);

            // Fully qualified because the imported Helper is the other class of that name.
            com.gv.photovideoeditorwithsong.util.Helper.setSize(constraintLayout, 510, 595, true);
            com.gv.photovideoeditorwithsong.util.Helper.setSize(imageView, 510, 595, true);
        }
    }

    public interface OnItemClicked {
        public void onClicked(int effectKey, int effectPosition);
    }

    /**
     * Changes the shared selection and redraws without calling the click listener.
     */
    public void setSelected(int position) {
        NewAnimation.premiumAnimationpostion = position;
        notifyDataSetChanged();
    }
}
