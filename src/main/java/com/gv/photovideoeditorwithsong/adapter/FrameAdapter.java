/*
 * Shows a row of frame thumbnails and marks the one that is selected. Tapping a thumbnail copies
 * that frame's asset to tempFrame.png in the temp directory, moves the mark, and calls
 * OnFrameAdapterClick with the new position. The copy finishes before the callback runs, so the
 * listener can read the file at once. isSquare chooses the border drawable and the item sizes for
 * every view holder.
 */
package com.gv.photovideoeditorwithsong.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gv.photovideoeditorwithsong.R;
import com.gv.photovideoeditorwithsong.util.Helper;

import glen.valey.util.Glen_valey_FileUtils;
import glen.valey.webservice.Glen_valey_HsItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.ViewHolder> {
    ArrayList<Glen_valey_HsItem> list;
    Context context;
    OnFrameAdapterClick onFrameAdapterClick;
    boolean isSquare = false;

    public FrameAdapter(ArrayList<Glen_valey_HsItem> list, Context context, boolean isSquare, OnFrameAdapterClick onFrameAdapterClick) {
        this.list = list;
        this.context = context;
        this.onFrameAdapterClick = onFrameAdapterClick;
        this.isSquare = isSquare;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.frame_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Index of the marked frame; it starts at 0, so the first item is marked until a tap or
     * updateSelectedFrame changes it.
     */
    int selected_frame = 0;

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // The marker is hidden as well as shown, so a recycled holder does not keep a mark from an
        // earlier item.
        if (selected_frame == position) {
            holder.selected_frame.setVisibility(View.VISIBLE);
        } else {
            holder.selected_frame.setVisibility(View.GONE);
        }

        final Glen_valey_HsItem item = list.get(position);

        Glide.with(context).load(item.path).into(holder.frame_thumb);

        holder.frame_contianer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the holder's current adapter position at tap time rather than the bound
                // position, which may be out of date once items have moved.
                int pos = holder.getAdapterPosition();
                File file = new File(Glen_valey_FileUtils.TEMP_DIRECTORY.getAbsolutePath() + "/tempFrame.png");
                copyAssets(item.path, file.getAbsolutePath());
                selected_frame = pos;
                // Rebinds every item so the old marker is hidden and the new one shown, then tells
                // the listener.
                notifyDataSetChanged();
                onFrameAdapterClick.onFrameClick(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Lets the caller mark a frame from outside, for example to restore a saved choice, without
     * calling onFrameClick.
     */
    public void updateSelectedFrame(int pos) {
        selected_frame = pos;
        notifyDataSetChanged();
    }

    /**
     * Any existing file at outPath is deleted first, and an IOException is only logged, so the
     * caller gets no sign that the copy failed.
     */
    public void copyAssets(String assetPath, String outPath) {
        AssetManager assetManager = context.getAssets();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(assetPath.substring(22));
            File outFile = new File(outPath);
            if (outFile.exists()) {
                outFile.delete();
            }
            out = new FileOutputStream(outFile);
            copyFile(in, out);
        } catch (IOException e) {
            Log.e("tag", "Failed to copy asset file: ", e);
        } finally {
            // Each stream is closed on its own, and close errors are ignored, so a failure closing
            // one does not stop the other from closing.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies 1 KB at a time and writes only the bytes each read returned, until read returns
        // -1 at the end of the stream.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public interface OnFrameAdapterClick {
        public void onFrameClick(int pos);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout frame_contianer;
        ImageView frame_thumb, selected_frame;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            frame_contianer = (ConstraintLayout) itemView.findViewById(R.id.frame_container);
            frame_thumb = (ImageView) itemView.findViewById(R.id.frame_thumb);
            selected_frame = (ImageView) itemView.findViewById(R.id.seleted_frame_thum);
            setSize();
        }

        /**
         * Square frames use a 190 by 190 container and a square border. Other frames use 140 by
         * 190 with the portrait border, so the marker follows the frame's shape.
         */
        private void setSize() {
            if (isSquare) {
                selected_frame.setBackgroundResource(R.drawable.frame_border);
                Helper.setSize(frame_contianer, 190, 190, true);
                Helper.setSize(frame_thumb, 150, 150, true);
                Helper.setSize(selected_frame, 170, 170, true);
            } else {
                selected_frame.setBackgroundResource(R.drawable.portrait_frame_border);
                Helper.setSize(frame_contianer, 140, 190, true);
                Helper.setSize(frame_thumb, 125, 150, true);
                Helper.setSize(selected_frame, 110, 164, true);
            }
        }
    }
}
