/*
 * Lists font names from Utils.arrayString, each drawn in its own typeface from Utils.fontArray,
 * and reports the tapped font to FontRecyclerAdapterinterface. selected_font starts at 0, so the
 * first font shows the underline and the selected text colour before any tap. A tap passes the
 * current position to the callback, stores it and rebinds every row so the highlight moves.
 */
package com.pelvetra.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvetra.cameraeffect.R;
import com.pelvetra.utils.Helper;
import com.pelvetra.utils.Utils;

public class fontRecyclerAdapter extends RecyclerView.Adapter<fontRecyclerAdapter.ViewHolder> {
    Context mContext;
    int selected_font = 0;
    FontRecyclerAdapterinterface fontClickListener;
    int id_2;
    private LayoutInflater infalter;

    public fontRecyclerAdapter(Context context, int id_2, FontRecyclerAdapterinterface interfaceFontRecyclerAdapter) {
        infalter = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        this.id_2 = id_2;
        this.fontClickListener = interfaceFontRecyclerAdapter;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_list, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each branch sets both the text colour and the line visibility, because recycled holders
        // keep whatever the last bound row gave them.
        if (selected_font == position) {
            holder.selected_font_line.setVisibility(View.VISIBLE);
            holder.tvlistFont.setTextColor(mContext.getResources().getColor(R.color.selected_font_color));
        } else {
            holder.selected_font_line.setVisibility(View.GONE);
            holder.tvlistFont.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        holder.tvlistFont.setText(Utils.arrayString[position]);
        // The typeface is loaded from assets on every bind. fontArray must be at least as long as
        // arrayString, because getItemCount uses arrayString's length and this index shares the
        // same position.
        Typeface Cfont = Typeface.createFromAsset(mContext.getAssets(), Utils.fontArray[position]);
        if (Cfont != null){
            holder.tvlistFont.setTypeface(Cfont);
        }
        holder.llRowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, since the bind-time position goes stale when rows move.
                int position = holder.getAdapterPosition();
                fontClickListener.onItemClick(position);
                selected_font = position;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return Utils.arrayString.length;
    }

    public interface FontRecyclerAdapterinterface {
        void onItemClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvlistFont;
        LinearLayout llRowView;
        ImageView selected_font_line;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            selected_font_line = itemView.findViewById(R.id.selected_font_line);
            llRowView = itemView.findViewById(R.id.llRowView);
            tvlistFont = itemView.findViewById(R.id.tvFontList);
            // Only the underline is sized here; the text row keeps its layout dimensions.
            Helper.setSize(selected_font_line, 57, 4);
        }
    }
}
