/*
 * Lists brush colours from Utils.mDrawColor as image rows and reports taps to a
 * ColorSelectInterface. Each bind sizes the row, sets its image and shows the marker only on
 * selectedPosition. A tap passes the position to the callback, stores it and redraws every row so
 * the marker moves to the tapped row.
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

public class BrushColorAdaper extends RecyclerView.Adapter<BrushColorAdaper.ViewHolder> {
    Context mContext;
    /**
     * -1 matches no row, so no marker shows until the first tap.
     */
    int selectedPosition = -1;
    private ColorSelectInterface brushcolorselect;

    public BrushColorAdaper(Context context,ColorSelectInterface mBrushcolorselect) {
        this.mContext = context;
        this.brushcolorselect = mBrushcolorselect;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.brush_color_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Row 0 is sized differently from the rest. Both branches set sizes because a recycled
        // holder that showed row 0 may later be reused for another row.
        if (position == 0) {
            Helper.setSize(holder.color_item, 93, 130, true);
            Helper.setSize(holder.parent, 93, 130);

        } else {

            Helper.setSize(holder.color_item, 90, 90, true);
            Helper.setSize(holder.parent, 130, 130);

        }

        if (selectedPosition == position){
            holder.selected_color_line.setVisibility(View.VISIBLE);
        }else {
            holder.selected_color_line.setVisibility(View.INVISIBLE);
        }

        // Position stays in range because getItemCount returns this array's length.
        holder.color_item.setImageResource(Utils.mDrawColor[position]);
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the holder's current position, not the bind-time one, which goes stale when
                // rows move. It can be RecyclerView.NO_POSITION (-1), which then reaches the
                // callback and clears the marker.
                int position = holder.getAdapterPosition();
                brushcolorselect.onItemClick(position);
                selectedPosition = position;
                // A full refresh also rebinds the previously selected row, which hides its marker.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return Utils.mDrawColor.length;
    }

    public interface ColorSelectInterface{
        void onItemClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout parent;
        ImageView selected_color_line;
        ImageView color_item;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            parent = itemView.findViewById(R.id.color_parent);
            color_item = itemView.findViewById(R.id.color_image);
            selected_color_line = itemView.findViewById(R.id.selected_color_image);
            setSize();
        }

        private void setSize() {
            Helper.setMargin(parent,0,0,12,0);
        }
    }
}
