/*
 * Shows a horizontal strip of tab icons in a RecyclerView and keeps track of one selected
 * position. Each position takes its icon from two parallel lists of twelve drawables: the pressed
 * version when selected, the plain version otherwise. A tap marks the tab as selected, redraws
 * every row and then passes the position to the listener. altab only decides how many rows there
 * are, and its entries are looked up by position in both image lists, so it should hold no more
 * than twelve items.
 */
package com.gv.photovideoeditorwithsong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gv.photovideoeditorwithsong.R;
import com.gv.photovideoeditorwithsong.util.Helper;

import java.util.ArrayList;

public class TabAdapter extends RecyclerView.Adapter<TabAdapter.MyViewHolder> {
    ArrayList<String> altab;
    Context context;
    OnItemClickListener onItemClickListener;
    /**
     * Defaults to 0, so the first tab appears pressed until another is chosen.
     */
    int selected;
    /**
     * Parallel to unselected_image: the same index in both lists must refer to the same tab.
     */
    ArrayList<Integer> selected_image = new ArrayList<>();
    ArrayList<Integer> unselected_image = new ArrayList<>();

    public interface OnItemClickListener {
        void onItemClick(int i);
    }

    public TabAdapter(Context context, ArrayList<String> arrayList, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        this.altab = arrayList;
        setImageList();
    }

    /**
     * The order of adds defines which icon each position shows, so both lists must be kept in the
     * same order and have the same length.
     */
    private void setImageList() {
        this.selected_image.add(Integer.valueOf(R.drawable.my_creation_compress_press));
        this.selected_image.add(Integer.valueOf(R.drawable.my_creation_trim_press));
        this.selected_image.add(Integer.valueOf(R.drawable.my_creation_convert_press));
        this.selected_image.add(Integer.valueOf(R.drawable.my_creation_mute_press));
        this.selected_image.add(Integer.valueOf(R.drawable.my_creation_mp3_press));
        this.selected_image.add(Integer.valueOf(R.drawable.my_creation_gif_press));
        this.selected_image.add(Integer.valueOf(R.drawable.my_creation_video_audio_press));
        this.selected_image.add(Integer.valueOf(R.drawable.my_creation_rotate_press));
        this.selected_image.add(Integer.valueOf(R.drawable.my_creation_slow_press));
        this.selected_image.add(Integer.valueOf(R.drawable.my_creation_fast_press));
        this.selected_image.add(Integer.valueOf(R.drawable.my_creation_mirror_press));
        this.selected_image.add(Integer.valueOf(R.drawable.my_creation_reverse_press));
        this.unselected_image.add(Integer.valueOf(R.drawable.my_creation_compress));
        this.unselected_image.add(Integer.valueOf(R.drawable.my_creation_trim));
        this.unselected_image.add(Integer.valueOf(R.drawable.my_creation_convert));
        this.unselected_image.add(Integer.valueOf(R.drawable.my_creation_mute));
        this.unselected_image.add(Integer.valueOf(R.drawable.my_creation_mp3));
        this.unselected_image.add(Integer.valueOf(R.drawable.my_creation_gif));
        this.unselected_image.add(Integer.valueOf(R.drawable.my_creation_video_audio));
        this.unselected_image.add(Integer.valueOf(R.drawable.my_creation_rotate));
        this.unselected_image.add(Integer.valueOf(R.drawable.my_creation_slow));
        this.unselected_image.add(Integer.valueOf(R.drawable.my_creation_fast));
        this.unselected_image.add(Integer.valueOf(R.drawable.my_creation_mirror));
        this.unselected_image.add(Integer.valueOf(R.drawable.my_creation_reverse));
    }

    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        String s = this.altab.get(position);
        // Chooses the pressed or plain drawable by comparing with the single stored selection.
        if (this.selected == position) {
            holder.imageView.setImageResource(this.selected_image.get(position).intValue());
        } else {
            holder.imageView.setImageResource(this.unselected_image.get(position).intValue());
        }
        holder.lmain.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Reads the holder's position at click time rather than using the bound position,
                // so the value stays correct if rows have moved since binding.
                int selectedPos = holder.getAdapterPosition();
                // The selection is updated and rows are redrawn before the listener runs, so the
                // listener sees the new state.
                TabAdapter.this.setSelected(selectedPos);
                TabAdapter.this.onItemClickListener.onItemClick(selectedPos);
            }
        });
    }

    public int getItemCount() {
        return this.altab.size();
    }

    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent for layout parameters but without attaching, as RecyclerView
        // requires.
        return new MyViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_mytabs, parent, false));
    }

    /**
     * Sizes the container and image once when the holder is created, and recycled holders keep
     * these sizes.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        LinearLayout lmain;

        public MyViewHolder(View v) {
            super(v);
            this.lmain = v.findViewById(R.id.lineartmain);
            this.imageView = v.findViewById(R.id.image_thumb);
            Helper.setSize(this.lmain, 185, 171);
            Helper.setSize(this.imageView, 185, 171);
        }
    }

    /**
     * Calling this with a new index redraws every row, so the previous tab returns to its plain
     * icon and the new one shows its pressed icon.
     */
    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }
}
