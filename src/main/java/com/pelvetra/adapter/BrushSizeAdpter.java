/*
 * Lists brush stroke sizes from Utils.mStrokeSizer as image rows, highlights the tapped row and
 * reports it to a brushSizeInterface. Every row has the same dimensions, so sizing happens once
 * per holder in its constructor. Binding only sets the image and the selection line.
 */
package com.pelvetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvetra.cameraeffect.R;
import com.pelvetra.utils.Helper;
import com.pelvetra.utils.Utils;

public class BrushSizeAdpter extends RecyclerView.Adapter<BrushSizeAdpter.ViewHolder> {
    Context mContext;
    /**
     * -1 matches no row, so no line is shown until a tap.
     */
    int selectedPosition = -1;
    private brushSizeInterface brushSizeOnclick;

    public BrushSizeAdpter(Context context, brushSizeInterface mBrushSizeOnclick) {
        this.mContext = context;
        this.brushSizeOnclick = mBrushSizeOnclick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.brush_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // INVISIBLE, not GONE, keeps the line's space in the layout whichever row is selected.
        if (selectedPosition == position) {
            holder.selected_brush_line.setVisibility(View.VISIBLE);
        } else {
            holder.selected_brush_line.setVisibility(View.INVISIBLE);
        }
        // Indexed by position. getItemCount uses the same array's length, so the index stays in
        // range.
        holder.brush_item.setImageResource(Utils.mStrokeSizer[position]);
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's current position is read at tap time. Selection is stored only
                // after the callback returns, and notifyDataSetChanged then rebinds every row so
                // only the new one shows the line.
                int position = holder.getAdapterPosition();
                brushSizeOnclick.onItemClick(position);
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return Utils.mStrokeSizer.length;
    }

    public interface brushSizeInterface {
        void onItemClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout parent;
        ImageView selected_brush_line;
        ImageView brush_item;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            parent = itemView.findViewById(R.id.brush_parent);
            brush_item = itemView.findViewById(R.id.brush_image);
            selected_brush_line = itemView.findViewById(R.id.selected_brush_line);
            setSize();

        }

        /**
         * Runs once per holder, and a recycled row keeps these sizes.
         */
        private void setSize() {
            Helper.setSize(parent, 80, 120);
            Helper.setSize(brush_item, 70, 70, true);
            Helper.setSize(selected_brush_line, 44, 5);
        }
    }
}
