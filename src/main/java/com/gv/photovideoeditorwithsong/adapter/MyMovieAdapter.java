/*
 * RecyclerView adapter for a list of video files, where each card shows the file name, a Glide
 * thumbnail and a more button that toggles share and delete icons. Share, delete and card taps go
 * to an OnMyMoviesAdapterItemClick listener with the current adapter position and the bound file;
 * delete also passes the isSuperFx flag given to the constructor. The file list is held by
 * reference, and removeItemAt changes it in place before notifying the view.
 */
package com.gv.photovideoeditorwithsong.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.gv.photovideoeditorwithsong.R;
import com.gv.photovideoeditorwithsong.util.Helper;

import java.io.File;
import java.util.ArrayList;

public class MyMovieAdapter extends RecyclerView.Adapter<MyMovieAdapter.ViewHolder> {

    /**
     * Held by reference, so removeItemAt changes the caller's list too. A null list shows zero
     * items.
     */
    private ArrayList<File> videoFiles;
    private OnMyMoviesAdapterItemClick myMoviesAdapterItemClick;
    private int cornerRadius;
    private boolean isSuperFx;

    public MyMovieAdapter(ArrayList<File> videoFiles, OnMyMoviesAdapterItemClick myMoviesAdapterItemClick, boolean isSuperFx) {
        this.videoFiles = videoFiles;
        this.myMoviesAdapterItemClick = myMoviesAdapterItemClick;

        // Falls back to a radius of 1 when Helper.setWidth(30) returns 0.
        cornerRadius = Helper.setWidth(30) != 0 ? Helper.setWidth(30) : 1;
        this.isSuperFx = isSuperFx;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.glen_valey_card_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Every bind starts with the options closed, so a recycled holder never keeps the open
        // state of its previous item.
        hideMoreOptions(holder);

        File videoFile = videoFiles.get(position);
        holder.videoNameTextView.setText(videoFile.getName());
        Glide.with(holder.itemView).load(videoFile)
                .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(cornerRadius)))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.videoThumbImageView);

        holder.shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so it follows removals made since the bind. It is
                // NO_POSITION (-1) while the holder is being removed, and is passed on as is
                // together with the file captured at bind.
                int pos = holder.getAdapterPosition();
                myMoviesAdapterItemClick.onFileShareClick(pos, videoFile);
            }
        });

        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                myMoviesAdapterItemClick.onFileDeleteClick(pos, videoFile, isSuperFx);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                myMoviesAdapterItemClick.onCreationItemClick(pos, videoFile);

            }
        });
        holder.moreIcon.setOnClickListener(view -> {
            if (holder.deleteIcon.getVisibility() == View.VISIBLE) {
                hideMoreOptions(holder);
            } else {
                showMoreOptions(holder);
            }
        });

    }

    private void showMoreOptions(ViewHolder holder) {
        holder.moreIcon.setImageResource(R.drawable.my_creation_more_close);
        holder.deleteIcon.setVisibility(View.VISIBLE);
        holder.shareIcon.setVisibility(View.VISIBLE);
    }

    private void hideMoreOptions(ViewHolder holder) {
        holder.moreIcon.setImageResource(R.drawable.my_creation_more_open);
        holder.deleteIcon.setVisibility(View.GONE);
        holder.shareIcon.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        if (videoFiles == null) {
            return 0;
        }
        return videoFiles.size();
    }

    /**
     * The position must be in range, or remove throws. notifyItemRangeChanged rebinds the rows
     * that shifted up, and the final notifyDataSetChanged rebinds every row.
     */
    public void removeItemAt(int position) {
        videoFiles.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, videoFiles.size());
        notifyDataSetChanged();
    }

    /**
     * Looks up the card views and sizes them once per holder, not on each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView videoThumbImageView, shareIcon, deleteIcon, playIcon, moreIcon;
        TextView videoNameTextView;
        LinearLayout card_view;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            videoThumbImageView = itemView.findViewById(R.id.imageViewIcon);
            shareIcon = itemView.findViewById(R.id.shareIcon);
            deleteIcon = itemView.findViewById(R.id.deleteIcon);
            videoNameTextView = itemView.findViewById(R.id.textViewName);
            playIcon = itemView.findViewById(R.id.play_icon);
            card_view = itemView.findViewById(R.id.card_view);
            moreIcon = itemView.findViewById(R.id.more_iconn);

            setSize();
        }

        private void setSize() {

            Helper.setSize(videoThumbImageView, 889, 457);
            Helper.setSize(playIcon, 80, 80);
            Helper.setSize(shareIcon, 80, 80);
            Helper.setSize(deleteIcon, 80, 80);
            Helper.setSize(moreIcon, 80, 80);


            Helper.setMargin(shareIcon, 0, 0, 0, 25);
            Helper.setMargin(deleteIcon, 0, 25, 0, 0);

            // Top padding comes from Helper.setWidth(32).
            card_view.setPadding(0, Helper.setWidth(32), 0, 0);
        }


    }

    /**
     * Receiver of card actions; each call gets the adapter position at click time and the file
     * bound to that card.
     */
    public interface OnMyMoviesAdapterItemClick {
        void onFileShareClick(int pos, File file);

        void onFileDeleteClick(int pos, File file, boolean isSuperEffect);

        void onCreationItemClick(int pos, File file);
    }
}
