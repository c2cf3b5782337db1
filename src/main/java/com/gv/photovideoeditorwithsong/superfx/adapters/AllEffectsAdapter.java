/*
 * Shows one effect button per name in the given list. Each name is resolved to a drawable resource
 * of the same name in the app package, which Glide then loads. A tap reports the effect's name,
 * not its position, to the AllEffectClickListener.
 */
package com.gv.photovideoeditorwithsong.superfx.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gv.photovideoeditorwithsong.R;
import com.gv.photovideoeditorwithsong.superfx.interfaces.AllEffectClickListener;
import com.gv.photovideoeditorwithsong.util.Helper;

import java.util.ArrayList;

public class AllEffectsAdapter extends RecyclerView.Adapter<AllEffectsAdapter.ViewHolder> {

    ArrayList<String> effectNames;


    /**
     * Set in onCreateViewHolder, which RecyclerView always runs before it binds the holder it
     * created, so onBindViewHolder can rely on it.
     */
    Context context;

    AllEffectClickListener allEffectClickListener;

    public AllEffectsAdapter(ArrayList<String> effectNames, AllEffectClickListener allEffectClickListener) {
        this.effectNames = effectNames;
        this.allEffectClickListener = allEffectClickListener;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.effect_item, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String effectName = effectNames.get(position);
        // getIdentifier returns 0 when no drawable has this name.
        int drawableId = context.getResources().getIdentifier(effectName, "drawable", context.getPackageName());
        Glide.with(context)
                .load(drawableId)
                .into(holder.effectButton);


        holder.effectButton.setOnClickListener(view -> allEffectClickListener.onEffectClick(effectName));

    }

    @Override
    public int getItemCount() {
        return effectNames.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView effectButton;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            effectButton = itemView.findViewById(R.id.effectButton);
            // Sizing is applied once per holder, not on every bind.
            Helper.setSize(effectButton, 165, 160, true);
        }


    }


}
