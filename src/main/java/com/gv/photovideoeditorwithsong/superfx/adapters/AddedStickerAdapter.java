/*
 * Lists added stickers as timeline rows, each bound to a StickerRenderer, and tracks one selected
 * row. A click moves the selection, tells OnStickerClicked, and rebinds the old and new rows so
 * the selected one draws with pink paint and the rest with white. Dragging a row's left or right
 * edge writes the new progress into that row's renderer before the owner is notified. Each bind
 * reads those values back into the view, so trims survive recycling. The first bind of each
 * position plays a grow-in animation, and maxStickersAdded reports when the list reaches 15.
 */
package com.gv.photovideoeditorwithsong.superfx.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gv.photovideoeditorwithsong.R;
import com.gv.photovideoeditorwithsong.superfx.renderers.StickerRenderer;
import com.gv.photovideoeditorwithsong.superfx.views.StickerView;
import com.gv.photovideoeditorwithsong.superfx.views.axvideotimelineview.AXTimelineViewListener;

import java.util.ArrayList;
import java.util.HashMap;

public class AddedStickerAdapter extends RecyclerView.Adapter<AddedStickerAdapter.ViewHolder> {
    private ArrayList<StickerRenderer> stickerRenders = new ArrayList<>();
    private OnStickerClicked onStickerClicked;
    /**
     * Index of the highlighted row; -1 means no row is highlighted.
     */
    private int selectedPosition = -1;
    /**
     * The previous selection, kept only so its row can be rebound to drop the highlight.
     */
    private int lastSelectedPosition = selectedPosition;

    /**
     * Positions that have already played the grow-in animation. It is keyed by position rather
     * than by sticker and is never cleared.
     */
    private HashMap<Integer, Boolean> hasAnimationPlayer = new HashMap<>();

    public AddedStickerAdapter(OnStickerClicked onStickerClicked) {
        this.onStickerClicked = onStickerClicked;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_item_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        scaleView(holder.stickerView, position);
        if (selectedPosition == position) {
            holder.stickerView.setPinkPaint();
        } else {
            holder.stickerView.setWhitePaint();
        }

        // Progress comes from the renderer, which the edge listeners keep up to date, so a
        // recycled view shows this sticker's trim rather than the trim of the item it held before.
        holder.stickerView.setLeftProgress(stickerRenders.get(position).getLeftProgress());
        holder.stickerView.setRightProgress(stickerRenders.get(position).getRightProgress());
        holder.stickerView.setStickerRenderer(stickerRenders.get(position));
        holder.stickerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int adapterPosition = holder.getAdapterPosition();
                // Example: with row 2 selected, a click on row 5 sets lastSelectedPosition to 2
                // and selectedPosition to 5, then rebinds rows 5 and 2, so row 5 turns pink and
                // row 2 turns white.
                lastSelectedPosition = selectedPosition;
                selectedPosition = adapterPosition;
                onStickerClicked.onStickerClicked(stickerRenders.get(adapterPosition), adapterPosition);
                notifyItemChanged(selectedPosition);
                notifyItemChanged(lastSelectedPosition);

            }
        });
    }

    @Override
    public int getItemCount() {
        return stickerRenders.size();
    }

    public void removeSticker(int position) {
        // Clears the selection, because every index after the removed one shifts down by one.
        selectedPosition = -1;
        stickerRenders.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows from the removed index onward so their bound data and highlight match
        // the shifted list.
        notifyItemRangeChanged(position, stickerRenders.size());
    }

    public void addSticker(StickerRenderer stickerRenderer) {
        stickerRenders.add(stickerRenderer);
        notifyItemInserted(stickerRenders.size() - 1);
    }

    /**
     * True only when the list holds exactly 15 items; addSticker does not check this itself.
     */
    public boolean maxStickersAdded() {
        return stickerRenders.size() == 15;
    }

    public interface OnStickerClicked {
        void onStickerClicked(StickerRenderer stickerRenderer, int position);

        void onStickerLeftProgressChanged(StickerView stickerView, float progress);

        void onStickerRightProgressChanged(StickerView stickerView,float progress);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        StickerView stickerView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            stickerView = itemView.findViewById(R.id.stickerTimelineView);
            // The listener is set once per holder and looks up the renderer by the holder's
            // current position on each event, so it follows whichever sticker the holder is bound
            // to at that moment.
            stickerView.setViewListener(new AXTimelineViewListener() {
                @Override
                public void onDurationChanged(long duration) {}

                @Override
                public void onPlayProgressChanged(float playProgress) {}

                @Override
                public void onLeftProgressChanged(float progress) {
                    StickerRenderer stickerRenderer = stickerRenders.get(getAdapterPosition());
                    stickerRenderer.setLeftProgress(progress);
                    onStickerClicked.onStickerLeftProgressChanged(stickerView,progress);
                }

                @Override
                public void onRightProgressChanged(float progress) {
                    StickerRenderer stickerRenderer = stickerRenders.get(getAdapterPosition());
                    stickerRenderer.setRightProgress(progress);
                    onStickerClicked.onStickerRightProgressChanged(stickerView,progress);
                }

                @Override
                public void onDraggingStateChanged(boolean isDragging) {}
            });
        }
    }



    private void scaleView(View v, int position) {
        // A position plays the animation only on its first bind; later binds, including when the
        // user scrolls back to it, skip it.
        if (!hasAnimationPlayer.containsKey(position)) {
            // Width scales from 0 to full while height stays fixed, with the pivot on the left
            // edge, so the row grows rightward over 700 ms.
            Animation anim = new ScaleAnimation(
                    0f, 1f, // Start and end values for the X axis scaling
                    1f, 1f, // Start and end values for the Y axis scaling
                    Animation.RELATIVE_TO_SELF, 0f, // Pivot point of X scaling
                    Animation.RELATIVE_TO_SELF, 1f); // Pivot point of Y scaling
            anim.setFillAfter(true); // Needed to keep the result of the animation
            anim.setDuration(700);
            v.startAnimation(anim);
            hasAnimationPlayer.put(position, true);
        }
    }
}
