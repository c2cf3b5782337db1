/*
 * Binds photo folders (buckets) into grid rows, each showing a rounded, centre-cropped thumbnail,
 * the bucket name and its size. A row gets the selected background when its bucket id is in the
 * static Glen_valey_Extend.Selected_folder_list. The constructor copies those ids through
 * getAllBucketList, so that method must run again, and the rows must be rebound, before a change
 * to that list shows. A tap waits one second, stores the row's position in
 * GallaryPhotoListActivity.Listview_Selected_Pos and asks the hosting activity to display that
 * bucket.
 */
package com.gv.photovideoeditorwithsong.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import glen.valey.model.Glen_valey_GallaryPhotoList;

import java.util.ArrayList;
import java.util.List;

public class Glen_valey_GallaryPhotoRecyclerAdapter extends RecyclerView.Adapter<Glen_valey_GallaryPhotoRecyclerAdapter.ViewHolder> {

    /**
     * Used to inflate rows, to start Glide loads and, on a tap, cast to GallaryPhotoListActivity,
     * so the adapter must be created with that activity as its context.
     */
    Context mContext;
    LayoutInflater inflater;
    /**
     * Rows read this list by reference, so the caller's later edits appear once the adapter is
     * notified; getItemCount and every bind use it.
     */
    public List<Glen_valey_GallaryPhotoList> folderList = null;
    private ArrayList<Glen_valey_GallaryPhotoList> arraylist;

    int roundedCornerRadius;

    /**
     * Bucket ids copied from the static selection list; binding only calls contains on it, so
     * duplicate ids have no effect.
     */
    private ArrayList<String> bucketIdList = new ArrayList<>();

    public Glen_valey_GallaryPhotoRecyclerAdapter(Context context, List<Glen_valey_GallaryPhotoList> folderList) {
        this.mContext = context;
        this.folderList = folderList;
        inflater = LayoutInflater.from(mContext);
        this.arraylist = new ArrayList<Glen_valey_GallaryPhotoList>();
        // arraylist gets its own copy of the starting items, so later changes to
        // folderList do not alter it.
        this.arraylist.addAll(folderList);
        // Falls back to 20 when Helper.setWidth(30) gives 0.
        roundedCornerRadius = Helper.setWidth(30);
        if (roundedCornerRadius == 0)
            roundedCornerRadius = 20;
        getAllBucketList();
    }

    public void getAllBucketList() {
        // Clearing first lets the method be called again without piling up ids from earlier calls.
        bucketIdList.clear();
        for (int i = 0; i < Glen_valey_Extend.Selected_folder_list.size(); i++) {
            bucketIdList.add(Glen_valey_Extend.Selected_folder_list.get(i).getbucketId());
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.glen_valey_row_album_listview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // CenterCrop runs before RoundedCorners, so the corners are cut from the cropped bitmap
        // that fills the view.
        Glide.with(mContext).load(folderList.get(position).getFile_imgUri()).transform(new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCorners(10))).into(holder.ivAlbumPhoto);


        holder.title_list.setText(folderList.get(position).getFile_bucketName());
        // Any exception while reading the id or checking it leaves the row with the unselected
        // background.
        try {
            if (bucketIdList.contains(folderList.get(position).getbucketId())) {
                holder.item_container.setBackgroundResource(R.drawable.folder_list_selected_img_bg);
            } else {
                holder.item_container.setBackgroundResource(R.drawable.img_full_bg);
            }
        } catch (Exception e) {
            holder.item_container.setBackgroundResource(R.drawable.img_full_bg);
        }

        // The size is turned into text first, because TextView.setText(int) would treat a number
        // as a string resource id.
        holder.title_list_size.setText(String.valueOf(folderList.get(position).get_Folder_Size()));

        // Compares against the selected position the activity keeps in a static field.
        if (position == GallaryPhotoListActivity.Listview_Selected_Pos) {
            holder.title_list.setTextColor(Color.parseColor("#ffffff"));
            holder.title_list_size.setTextColor(Color.parseColor("#80ffffff"));
        } else {
            holder.title_list.setTextColor(Color.parseColor("#ffffff"));
            holder.title_list_size.setTextColor(Color.parseColor("#80ffffff"));
        }

        holder.item_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is applied one second after the tap. The position is read at tap
                // time, since the holder may be bound to another row by the time the delay ends.
                final int tapped = holder.getAdapterPosition();
                // A Handler made with no arguments uses the current thread's looper; click
                // callbacks run on the main thread, so the delayed work runs there too. tapped can
                // be RecyclerView.NO_POSITION (-1) if the holder has no position, and that value
                // is passed on as it is.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GallaryPhotoListActivity.Listview_Selected_Pos = tapped;
                        ((GallaryPhotoListActivity) mContext).callBucketDisplay(GallaryPhotoListActivity.Listview_Selected_Pos);
                    }
                }, 1000);

            }
        });

    }

    @Override
    public int getItemCount() {
        return folderList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title_list, title_list_size;
        ImageView ivAlbumPhoto;
        RelativeLayout llGridCell;
        ConstraintLayout item_container;


        /**
         * setSize is called here, so the fixed sizes are applied once per created holder rather
         * than on every bind.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivAlbumPhoto = itemView.findViewById(R.id.ivAlbumPhoto);
            title_list = itemView.findViewById(R.id.title_list);
            llGridCell = itemView.findViewById(R.id.llGridCell);
            item_container = itemView.findViewById(R.id.item_container);
            title_list_size = itemView.findViewById(R.id.title_list_size);
            setSize();
        }

        private void setSize() {
            // Helper scales these design sizes; the final true argument is passed through as
            // Helper defines it.
            Helper.setSize(item_container,456, 420,true);
            Helper.setSize(ivAlbumPhoto,411, 300,true);
            Helper.setMargin(ivAlbumPhoto,0,23,0,0);
        }
    }
}
