/*
 * Shows the names from a map of theme id to name as a row of items, in ascending id order.
 * Positions map to ids through the sorted key list alkeys, so a click reports both the id and the
 * position to OnItemClicked. The item showing the overlay comes from the static
 * selected_animation, which holds a position and is changed through setSelected.
 */
package com.gv.photovideoeditorwithsong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.gv.photovideoeditorwithsong.R;
import com.gv.photovideoeditorwithsong.util.Helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Row of the free transitions, ordered by ascending theme id; the selected one shows an overlay.
 */
public class TransAdapter extends RecyclerView.Adapter<TransAdapter.MyViewHolder> {
    /**
     * Static, so the selection outlives the adapter; -1 marks none.
     */
    public static int selected_animation = 0;
    HashMap<Integer, String> effectMap;
    Context context;
    OnItemClicked itemClickListener;
    ArrayList<Integer> alkeys;

    public TransAdapter(Context context, HashMap<Integer, String> hashMap, OnItemClicked itemClicked) {
        this.context = context;
        this.effectMap = hashMap;
        this.itemClickListener = itemClicked;
        // The keys are copied and sorted once: keys {7, 2, 5} give alkeys [2, 5, 7], so position 1
        // is id 5. Keys added to the map later do not change the row.
        alkeys = new ArrayList<>(effectMap.keySet());
        Collections.sort(alkeys);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.glen_valey_single_grid_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        holder.name.setText(effectMap.get(alkeys.get(position)));
        // The comparison is against the position, not the theme id, so a stored value only matches
        // the item it was set for under this sort order.
        holder.overlayImage.setVisibility(selected_animation == position ? View.VISIBLE : View.GONE);
        holder.constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than the one bound, because items can
                // move after they are bound.
                int nPosition = holder.getAdapterPosition();
                itemClickListener.onClicked(alkeys.get(nPosition), nPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return alkeys.size();
    }

    public void setSelected(int position) {
        selected_animation = position;
        // A full redraw, so both the previously selected item and the new one update their
        // overlay.
        notifyDataSetChanged();
    }

    public interface OnItemClicked {
        void onClicked(int transNo, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mainParent;
        ConstraintLayout constraintLayout;
        ImageView overlayImage;
        TextView name;

        public MyViewHolder(View itemView) {
            super(itemView);
            mainParent = itemView.findViewById(R.id.main_parent);
            constraintLayout = itemView.findViewById(R.id.rel1);
            overlayImage = itemView.findViewById(R.id.grid_overlay);
            name = itemView.findViewById(R.id.grid_name);
            Helper.setSize(mainParent, 165, 190);
            Helper.setSize(constraintLayout, 165, 165, true);
        }
    }
}
