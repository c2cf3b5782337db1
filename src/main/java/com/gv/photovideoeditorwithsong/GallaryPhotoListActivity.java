/*
 * Lets the user pick slideshow photos from the device's media store. onCreate queries every image
 * once through loadFolders, which fills two parallel lists: folders holds one summary per bucket,
 * and folderPhotos holds that bucket's photos at the same index. callBucketDisplay puts a fresh
 * grid adapter for one folder into rvPhotos. selectImage and the strip's remove callback both
 * refresh the folder row. The pick count and the Next step read the static
 * Glen_valey_Extend.Final_Selected_Image.
 */
package com.gv.photovideoeditorwithsong;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gv.photovideoeditorwithsong.adapter.Glen_valey_GallaryPhotoGridRecyclerAdapter;
import com.gv.photovideoeditorwithsong.adapter.Glen_valey_GallaryPhotoRecyclerAdapter;
import com.gv.photovideoeditorwithsong.adapter.SelectedImageRecyclerAdapter;
import com.gv.photovideoeditorwithsong.createslideshow.ImageArrangeActivity;
import com.gv.photovideoeditorwithsong.util.Helper;

import glen.valey.model.Glen_valey_Extend;
import glen.valey.model.Glen_valey_GallaryPhotoGrid;
import glen.valey.model.Glen_valey_GallaryPhotoList;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Picks the photos of a slideshow: the device's photo folders on top, the photos of the chosen
 * folder below, the picked photos in a strip at the bottom. Next hands the picks to the arrange
 * screen.
 */
public class GallaryPhotoListActivity extends Activity {
    /**
     * The folder whose photos are shown.
     */
    public static int Listview_Selected_Pos = 0;
    RecyclerView rvFolder, rvPhotos, rvSelected;
    TextView tvCount, toolbarTitle;
    ImageView ivBtnBack, ivBtnNext;
    RelativeLayout layoutToolbar;
    /**
     * folders and folderPhotos are parallel: index i of both is the same bucket, in the order
     * loadFolders first met it.
     */
    ArrayList<Glen_valey_GallaryPhotoList> folders = new ArrayList<>();
    ArrayList<ArrayList<Glen_valey_GallaryPhotoGrid>> folderPhotos = new ArrayList<>();
    Glen_valey_GallaryPhotoRecyclerAdapter folderAdapter;
    SelectedImageRecyclerAdapter selectedAdapter;
    /**
     * Passed on unchanged to ImageArrangeActivity under the same extra key.
     */
    boolean fromSelectPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.glen_valey_activity_gallary_photo_list);
        fromSelectPhoto = getIntent().getBooleanExtra("from_selectPhoto", false);
        layoutToolbar = findViewById(R.id.layoutToolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        ivBtnBack = findViewById(R.id.ivBtnBack);
        ivBtnNext = findViewById(R.id.ivBtnNext);
        tvCount = findViewById(R.id.tvCount);
        rvFolder = findViewById(R.id.rvFolder);
        rvPhotos = findViewById(R.id.rvPhotos);
        rvSelected = findViewById(R.id.rvSelected);
        Helper.setSize(layoutToolbar, 1080, 150);
        Helper.setSize(ivBtnBack, 75, 75);
        Helper.setSize(ivBtnNext, 75, 75);
        Helper.setSize(rvSelected, 1080, 280);

        ivBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ivBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing before addAll makes the static, shared toSetList hold exactly the
                // current picks, with nothing left over from an earlier Next.
                ImageArrangeActivity.toSetList.clear();
                ImageArrangeActivity.toSetList.addAll(Glen_valey_Extend.Final_Selected_Image);
                Intent intent = new Intent(GallaryPhotoListActivity.this, ImageArrangeActivity.class);
                intent.putExtra("from_selectPhoto", fromSelectPhoto);
                startActivity(intent);
            }
        });

        // folders must be filled before the adapter is built, because the adapter is handed this
        // list.
        loadFolders();
        folderAdapter = new Glen_valey_GallaryPhotoRecyclerAdapter(this, folders);
        rvFolder.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvFolder.setAdapter(folderAdapter);
        rvPhotos.setLayoutManager(new GridLayoutManager(this, 3));
        selectedAdapter = new SelectedImageRecyclerAdapter(this, tvCount, new SelectedImageRecyclerAdapter.OnSelectedImageClick() {
            @Override
            public void onRemoveClick(int pos) {
                // Rebuilding the shown folder's grid gives it the new pick count after a removal.
                callBucketDisplay(Listview_Selected_Pos);
            }
        });
        rvSelected.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvSelected.setAdapter(selectedAdapter);
        // Shown from the start, so picks kept from an earlier visit are counted at once.
        tvCount.setText("" + Glen_valey_Extend.Final_Selected_Image.size());
        // The field is static, so without this reset it would keep the folder of a previous visit.
        Listview_Selected_Pos = 0;
        callBucketDisplay(Listview_Selected_Pos);
    }

    /**
     * Groups the device's photos by folder, newest first.
     */
    private void loadFolders() {
        // Maps bucket id to its index in folderPhotos. LinkedHashMap keeps first-seen order, so
        // with the DATE_ADDED DESC sort the folder holding the newest photo comes first. E.g. rows
        // A, B, A give {A:0, B:1}, and folderPhotos[0] holds two photos.
        LinkedHashMap<String, Integer> index = new LinkedHashMap<>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // With no cursor both lists stay empty, and callBucketDisplay's range check then shows no
        // grid.
        if (cursor == null) {
            return;
        }
        ArrayList<String> names = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Column indexes follow the projection order: 0 DATA, 1 BUCKET_ID, 2
            // BUCKET_DISPLAY_NAME.
            String bucketId = cursor.getString(1);
            if (!index.containsKey(bucketId)) {
                index.put(bucketId, folderPhotos.size());
                folderPhotos.add(new ArrayList<Glen_valey_GallaryPhotoGrid>());
                // names grows only when a new bucket appears, so names.get(i) lines up with
                // folderPhotos.get(i).
                names.add(cursor.getString(2));
            }
            folderPhotos.get(index.get(bucketId)).add(new Glen_valey_GallaryPhotoGrid(Uri.fromFile(new File(cursor.getString(0)))));
        }
        cursor.close();
        for (String bucketId : index.keySet()) {
            int i = index.get(bucketId);
            // A bucket is created only when a row arrives, so get(0) always exists; it is the
            // folder's newest photo and serves as its cover.
            folders.add(new Glen_valey_GallaryPhotoList(folderPhotos.get(i).get(0).getFile_imgUri(), names.get(i), bucketId, folderPhotos.get(i).size()));
        }
    }

    /**
     * Shows the photos of folder pos and marks the folders that have picks.
     */
    public void callBucketDisplay(int pos) {
        // The folder row is rebuilt and redrawn on every call, even when pos is out of range.
        folderAdapter.getAllBucketList();
        folderAdapter.notifyDataSetChanged();
        if (pos < 0 || pos >= folders.size()) {
            return;
        }
        // A new adapter on each call, built from the folder's own list and summary, so the grid
        // never keeps state from a previously shown folder.
        Glen_valey_GallaryPhotoGridRecyclerAdapter photoAdapter = new Glen_valey_GallaryPhotoGridRecyclerAdapter(this, folderPhotos.get(pos), folders.get(pos));
        photoAdapter.setLimit(0);
        // The grid adapter is given the current number of picks.
        photoAdapter.setcount(Glen_valey_Extend.Final_Selected_Image.size());
        rvPhotos.setAdapter(photoAdapter);
    }

    /**
     * Adds a picked photo to the strip.
     */
    public void selectImage(Uri uri) {
        selectedAdapter.updateList(uri.toString());
        folderAdapter.getAllBucketList();
        folderAdapter.notifyDataSetChanged();
        rvSelected.scrollToPosition(selectedAdapter.getItemCount());
    }
}
