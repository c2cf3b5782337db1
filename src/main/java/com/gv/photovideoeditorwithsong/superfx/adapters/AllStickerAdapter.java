/*
 * Shows one thumbnail for each sticker folder name, reading each image from the app's assets, and
 * reports the tapped folder name to the AddedStickerCallBack. The array is stored as given, so its
 * length sets the item count.
 */
package com.gv.photovideoeditorwithsong.superfx.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.gv.photovideoeditorwithsong.R;
import com.gv.photovideoeditorwithsong.superfx.interfaces.AddedStickerCallBack;
import com.gv.photovideoeditorwithsong.util.Helper;

public class AllStickerAdapter extends RecyclerView.Adapter<AllStickerAdapter.ViewHolder> {

    private String[] stickerList;
    private AddedStickerCallBack stickerListCallback;


    public AllStickerAdapter(String[] list, AddedStickerCallBack stickerListCallback) {
        this.stickerList = list;
        this.stickerListCallback = stickerListCallback;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        String stickerFolderName = stickerList[position];
        String url = "file:///android_asset/stickers_thumb/" + stickerFolderName + "/thumb.png";
        // The image is cropped to fill the view before it is rounded, so the corners are cut from
        // the cropped image. The corner radius comes from Helper.setWidth(17), and the image
        // cross-fades in once it has loaded.
        Glide.with(holder.itemView).load(url).transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(Helper.setWidth(17))))
                .transition(new DrawableTransitionOptions().crossFade()).into(holder.stickerImage);
        holder.stickerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception thrown by the callback is caught and dropped here, so it does not
                // leave the click handler.
                try {
                    stickerListCallback.onStickerClick(stickerFolderName);
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return stickerList.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView stickerImage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            stickerImage = itemView.findViewById(R.id.stickerImageView);

            // The thumbnail is sized once per holder, not on every bind.
            Helper.setSize(stickerImage, 165, 160, true);

        }
    }
}
