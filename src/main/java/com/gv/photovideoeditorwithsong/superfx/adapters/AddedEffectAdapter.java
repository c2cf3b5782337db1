/*
 * Shows a row of sticker timeline views for the effects the user has added, each bound to an
 * EffectRenderer held in an internal list. addEffect and removeEffect change that list and then
 * rebind every row. Each row forwards three events to the OnEffectClicked owner: a click with the
 * row's current position, and left or right edge moves with the StickerView that moved. The
 * adapter keeps no selection state and does not write trim progress back into the renderers.
 */
package com.gv.photovideoeditorwithsong.superfx.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gv.photovideoeditorwithsong.R;
import com.gv.photovideoeditorwithsong.superfx.renderers.effectRenderers.EffectRenderer;
import com.gv.photovideoeditorwithsong.superfx.views.StickerView;
import com.gv.photovideoeditorwithsong.superfx.views.axvideotimelineview.AXTimelineViewListener;

import java.util.ArrayList;

public class AddedEffectAdapter extends RecyclerView.Adapter<AddedEffectAdapter.ViewHolder> {
    /**
     * Effects in display order, so index i in this list is row i on screen.
     */
    private ArrayList<EffectRenderer> effectRenderers = new ArrayList<>();
    private OnEffectClicked onEffectClicked;

    public AddedEffectAdapter(OnEffectClicked onEffectClicked) {
        this.onEffectClicked = onEffectClicked;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_item_view, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final EffectRenderer effectRenderer = effectRenderers.get(position);

        holder.stickerView.setStickerRenderer(effectRenderer, effectRenderer.iconPath);
        // A new listener is attached on every bind and replaces the one from the holder's previous
        // item, so a recycled view reports edge moves for the effect it now shows.
        holder.stickerView.setViewListener(new AXTimelineViewListener() {
            @Override
            public void onDurationChanged(long duration) {
            }

            @Override
            public void onPlayProgressChanged(float playProgress) {

            }

            @Override
            public void onLeftProgressChanged(float progress) {
                // Passes the view rather than a position, so the owner has to identify the effect
                // by its StickerView.
                onEffectClicked.onEffectLeftProgressChanged(holder.stickerView, progress);
            }

            @Override
            public void onRightProgressChanged(float progress) {
                onEffectClicked.onEffectRightProgressChanged(holder.stickerView, progress);
            }

            @Override
            public void onDraggingStateChanged(boolean isDragging) {

            }
        });


        holder.stickerView.setOnClickListener(view -> {
            // The position is read when the click happens rather than taken from the bind
            // argument, so it stays correct after rows are added or removed.
            int adapterPosition = holder.getAdapterPosition();
            onEffectClicked.onEffectClicked(holder.stickerView, adapterPosition);
        });

    }

    @Override
    public int getItemCount() {
        return effectRenderers.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        StickerView stickerView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            stickerView = itemView.findViewById(R.id.stickerTimelineView);
        }
    }

    public void removeEffect(int position) {
        effectRenderers.remove(position);
        // Rebinds every row, which also re-attaches each row's listeners.
        notifyDataSetChanged();
    }

    public void addEffect(EffectRenderer effectRenderer) {
        effectRenderers.add(effectRenderer);
        notifyDataSetChanged();
    }

    public interface OnEffectClicked {
        void onEffectClicked(StickerView stickerView, int position);

        void onEffectLeftProgressChanged(StickerView stickerView, float progress);

        void onEffectRightProgressChanged(StickerView stickerView, float progress);
    }

}
