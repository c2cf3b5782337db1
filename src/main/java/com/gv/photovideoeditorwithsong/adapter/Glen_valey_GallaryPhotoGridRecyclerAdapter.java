/*
 * Shows the photos of one gallery folder in a RecyclerView grid and lets the user pick them into a
 * shared selection. Each pick is passed to the hosting GallaryPhotoListActivity, its URI string
 * goes into Glen_valey_Extend.Final_Selected_Image, and the folder goes into Selected_folder_list.
 * A non-zero value set through setLimit caps how many images may be chosen, and zero means no cap.
 * Tapping the thumbnail or the select button runs the same steps, and neither of them removes a
 * pick.
 */
package com.gv.photovideoeditorwithsong.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.gv.photovideoeditorwithsong.GallaryPhotoListActivity;
import com.gv.photovideoeditorwithsong.R;
import com.gv.photovideoeditorwithsong.util.Helper;

import glen.valey.model.Glen_valey_Extend;
import glen.valey.model.Glen_valey_GallaryPhotoGrid;
import glen.valey.model.Glen_valey_GallaryPhotoList;

import java.util.ArrayList;
import java.util.List;

public class Glen_valey_GallaryPhotoGridRecyclerAdapter extends RecyclerView.Adapter<Glen_valey_GallaryPhotoGridRecyclerAdapter.ViewHolder> {

    /**
     * The list shown and indexed by position; arraylist is a separate copy made in the
     * constructor.
     */
    private List<Glen_valey_GallaryPhotoGrid> photoList = null;

    private Context mContext;
    private ArrayList<Glen_valey_GallaryPhotoGrid> arraylist;
    private int count = 0;
    private int limit = 0;
    private Glen_valey_GallaryPhotoList folder;
    int roundedCornerRadius;
    /**
     * The folder given here is the one recorded in Selected_folder_list whenever a photo from this
     * grid is picked.
     */
    public Glen_valey_GallaryPhotoGridRecyclerAdapter(Context context, List<Glen_valey_GallaryPhotoGrid> photoList, Glen_valey_GallaryPhotoList folder) {
        this.mContext = context;
        this.photoList = photoList;
        this.arraylist = new ArrayList<Glen_valey_GallaryPhotoGrid>();
        this.arraylist.addAll(photoList);
        this.folder = folder;
        roundedCornerRadius = Helper.setWidth(30);
        // If Helper.setWidth returns 0, the radius falls back to 20 so it is never zero.
        if (roundedCornerRadius == 0){
            roundedCornerRadius = 20;
        }

    }

    public void setcount(int c) {
        this.count = c;
    }

    /**
     * A limit of 0 leaves selection uncapped; any other value blocks new picks once the shared
     * selection holds that many URIs.
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.glen_valey_row_gridviewlist, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // Each cell's image is centre-cropped and given 15 px rounded corners.
        Glide.with(mContext).load(photoList.get(position).getFile_imgUri())
                .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(15)))
                .into(holder.ivAlbumPhoto);
        // Selection is matched on the URI's string form, so a URI counts as selected whichever
        // folder grid it was picked from.
        if (Glen_valey_Extend.Final_Selected_Image.contains(photoList.get(position).getFile_imgUri().toString())) {
            holder.rev_selected.setVisibility(View.VISIBLE);
        } else {
            holder.rev_selected.setVisibility(View.GONE);
        }

        // A tap on a photo already in the selection does nothing; only unselected photos go
        // through the limit check.
        holder.flThumbContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!Glen_valey_Extend.Final_Selected_Image.contains(photoList.get(position).getFile_imgUri().toString())) {
                        // For example, with limit 3 and three URIs already chosen, a fourth tap
                        // only shows "Select 3 Images for this theme" and changes nothing.
                        if (limit != 0) {

                            if (Glen_valey_Extend.Final_Selected_Image.size() != limit) {
                                // The folder is added only if absent, so picking several photos
                                // from one folder records it once.
                                if (!Glen_valey_Extend.Selected_folder_list.contains(folder)) {
                                    Glen_valey_Extend.Selected_folder_list.add(folder);
                                }
                                int arr[] = new int[2];
                                count++;
                                view.getLocationOnScreen(arr);
                                ((GallaryPhotoListActivity) mContext).selectImage(photoList.get(position).getFile_imgUri());
                                // The URI string is recorded after the activity is told, and then
                                // the overlay is shown at once, so the cell updates without
                                // rebinding.
                                Glen_valey_Extend.Final_Selected_Image.add(photoList.get(position).getFile_imgUri().toString());
                                holder.rev_selected.setVisibility(View.VISIBLE);
                            } else {
                                Helper.show(mContext, "Select " + limit + " Images for this theme");
                            }
                        } else {

                            int arr[] = new int[2];
                            count++;
                            view.getLocationOnScreen(arr);
                            ((GallaryPhotoListActivity) mContext).selectImage(photoList.get(position).getFile_imgUri());
                            Glen_valey_Extend.Final_Selected_Image.add(photoList.get(position).getFile_imgUri().toString());
                            Glen_valey_Extend.Selected_folder_list.add(folder);
                            holder.rev_selected.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

        // Runs the same selection steps as a thumbnail tap, so either control picks the photo.
        holder.imgbtn_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (Glen_valey_Extend.Final_Selected_Image.contains(photoList.get(position).getFile_imgUri().toString())) {
                        Log.i("", "onClick: ");
                    } else {
                        if (limit != 0) {
                            if (Glen_valey_Extend.Final_Selected_Image.size() != limit) {
                                if (!Glen_valey_Extend.Selected_folder_list.contains(folder)) {
                                    Glen_valey_Extend.Selected_folder_list.add(folder);
                                }
                                int arr[] = new int[2];
                                count++;
                                view.getLocationOnScreen(arr);
                                ((GallaryPhotoListActivity) mContext).selectImage(photoList.get(position).getFile_imgUri());
                                Glen_valey_Extend.Final_Selected_Image.add(photoList.get(position).getFile_imgUri().toString());
                                holder.rev_selected.setVisibility(View.VISIBLE);
                            } else {
                                Helper.show(mContext, "Select " + limit + " Images for this theme");
                            }
                        } else {
                            int arr[] = new int[2];
                            count++;
                            view.getLocationOnScreen(arr);
                            ((GallaryPhotoListActivity) mContext).selectImage(photoList.get(position).getFile_imgUri());
                            Glen_valey_Extend.Final_Selected_Image.add(photoList.get(position).getFile_imgUri().toString());
                            if (!Glen_valey_Extend.Selected_folder_list.contains(folder)) {
                                Glen_valey_Extend.Selected_folder_list.add(folder);
                            }
                            holder.rev_selected.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from photoList as passed in, not from the arraylist copy.
        return photoList.size();
    }

    /**
     * Looks up the cell's views once and sizes the thumbnail container when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAlbumPhoto,imgbtn_select;
        ConstraintLayout flThumbContainer;
        RelativeLayout rev_selected;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            ivAlbumPhoto = itemView.findViewById(R.id.ivAlbumPhoto);
            flThumbContainer = itemView.findViewById(R.id.flThumbContainer);
            rev_selected = itemView.findViewById(R.id.rev_selected);
            imgbtn_select = itemView.findViewById(R.id.imgbtn_select);

            setSize();
        }

        /**
         * The container is sized through Helper with equal values, so every cell in the grid gets
         * the same fixed size.
         */
        private void setSize(){
            Helper.setSize(flThumbContainer,334,334,true);
        }
    }
}
