/*
 * Shows the selected images as rounded thumbnails, each with a close button, and keeps a count
 * label in step with them. Rows, their order and the count all come from the static list
 * Glen_valey_Extend.Final_Selected_Image, which this adapter both reads and removes from. A close
 * tap removes the image from that list and the same index from Selected_folder_list, tells the
 * host through OnSelectedImageClick, then redraws every row. The paths list is a separate record
 * that updateList fills and a removal trims.
 */
package com.gv.photovideoeditorwithsong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.gv.photovideoeditorwithsong.R;
import com.gv.photovideoeditorwithsong.util.Helper;

import glen.valey.model.Glen_valey_Extend;

import java.util.ArrayList;

public class SelectedImageRecyclerAdapter extends RecyclerView.Adapter<SelectedImageRecyclerAdapter.ViewHolder> {

    public ArrayList<String> paths = new ArrayList<>();
    Context context;
    TextView countView;
    OnSelectedImageClick onSelectedImageClick;
    int roundedCornerRadius;

    public SelectedImageRecyclerAdapter(Context context, TextView countView, OnSelectedImageClick onSelectedImageClick) {
        this.context = context;
        this.countView = countView;
        this.onSelectedImageClick = onSelectedImageClick;
        roundedCornerRadius = Helper.setWidth(30);
        // A result of 0 from Helper.setWidth(30) falls back to 20, because Glide's RoundedCorners
        // needs a positive radius.
        if (roundedCornerRadius == 0) roundedCornerRadius = 20;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.selected_images, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        final String path = Glen_valey_Extend.Final_Selected_Image.get(position);
        // The count label is rewritten on every bind, so it shows the list size as of the latest
        // bind or removal.
        countView.setText("" + Glen_valey_Extend.Final_Selected_Image.size());

        Glide.with(context)
                .load(path)
                .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(roundedCornerRadius)))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.image_thumb);

        holder.image_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        holder.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is read when the button is tapped instead of taken from the bind,
                // so it gives the row's current place in the adapter.
                int pos = holder.getAdapterPosition();

                String encodedPath = path.replace(" ", "%20");
                if (encodedPath.contains("file:///")) {
                    Glen_valey_Extend.Final_Selected_Image.remove(encodedPath);
                } else {
                    Glen_valey_Extend.Final_Selected_Image.remove("file://" + encodedPath);
                }

                paths.remove(path);
                // The host is told before Selected_folder_list loses index pos. That list needs an
                // entry at every index this adapter shows, or remove(pos) throws.
                onSelectedImageClick.onRemoveClick(pos);
                Glen_valey_Extend.Selected_folder_list.remove(pos);
                countView.setText("" + Glen_valey_Extend.Final_Selected_Image.size());
                notifyDataSetChanged();
            }
        });

    }

    public void updateList(String path) {
        paths.add(path);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return Glen_valey_Extend.Final_Selected_Image.size();
    }

    public interface OnSelectedImageClick {
        void onRemoveClick(int pos);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout main_parent, image_container;
        ImageView image_thumb, close;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            main_parent = itemView.findViewById(R.id.main_parent);
            image_container = itemView.findViewById(R.id.image_container);
            image_thumb = itemView.findViewById(R.id.image_thumb);
            close = itemView.findViewById(R.id.close_button);

            Helper.setSize(main_parent, 280, 280, true);

            Helper.setSize(image_thumb, 233, 233, true);
            Helper.setSize(close, 50, 50, true);
        }
    }
}
