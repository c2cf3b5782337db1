/*
 * Shows colour swatches from Utils.colorArray and reports the tapped one through
 * colorRecyclerOnclick. The inflater is fetched once in the constructor and reused for every row.
 * Binding sets the swatch image and a small selected marker. A tap on the swatch stores the
 * position and refreshes all rows.
 */
package com.pelvetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvetra.cameraeffect.R;
import com.pelvetra.utils.Helper;
import com.pelvetra.utils.Utils;

public class colorRecyclerAdapter extends RecyclerView.Adapter<colorRecyclerAdapter.ViewHolder> {
    Context mContext;
    /**
     * -1 matches no row, so no marker shows until a swatch is tapped.
     */
    int selectedPosition = -1;
    private LayoutInflater infalter;
    private colorRecyclerOnclick colorrecyclerOnclick;

    public colorRecyclerAdapter(Context context, colorRecyclerOnclick mcolorrecyclerOnclick) {
        // This inflater comes from the constructor's Context and serves every row created later.
        this.infalter = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.colorrecyclerOnclick = mcolorrecyclerOnclick;
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater.from(mContext);
        View view = infalter.inflate(R.layout.row_grid, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (selectedPosition == position) {

            holder.selected_color.setVisibility(View.VISIBLE);


        } else {

            holder.selected_color.setVisibility(View.INVISIBLE);

        }
        // Position indexes Utils.colorArray, whose length is also the item count.
        holder.iv_color.setImageResource(Utils.colorArray[position]);
        // The listener sits on the swatch image itself, so only taps on it select the colour. The
        // current adapter position is read at tap time and passed on before the rows are redrawn.
        holder.iv_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                colorrecyclerOnclick.onItemClick(position);
                selectedPosition = position;
                notifyDataSetChanged();

            }
        });
    }

    @Override
    public int getItemCount() {

        return Utils.colorArray.length;
    }

    public interface colorRecyclerOnclick {
        void onItemClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_color, selected_color;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_color = itemView.findViewById(R.id.iv_color);
            selected_color = itemView.findViewById(R.id.selected_color);

            setSize();

        }

        /**
         * Sizing runs once per holder, since all rows share these dimensions.
         */
        private void setSize() {
            Helper.setSize(iv_color, 45, 80);
            Helper.setSize(selected_color, 15, 15);
            Helper.setMargin(selected_color, 0, 0, 0, 8);
        }
    }

}
