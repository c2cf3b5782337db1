/*
 * Shows the device's video folders in one list and the videos of the selected folder in another,
 * loading both with background tasks. After the folders arrive, the first folder's videos load
 * automatically, and tapping a folder loads that folder's videos. Tapping a video opens
 * `VideoTrimmerActivity` with its path and duration. An adaptive banner ad is sized from the ad
 * container's width. It loads once after the first layout pass, and again each time the button is
 * tapped.
 */
package com.gv.photovideoeditorwithsong.superfx.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.gv.photovideoeditorwithsong.R;
import com.gv.photovideoeditorwithsong.superfx.adapters.VideoFilesAdapter;
import com.gv.photovideoeditorwithsong.superfx.adapters.VideoFolderAdapter;
import com.gv.photovideoeditorwithsong.superfx.interfaces.VideoClickEventListener;
import com.gv.photovideoeditorwithsong.util.Bucket;
import com.gv.photovideoeditorwithsong.util.Helper;

import java.util.ArrayList;

public class VideoListActivity extends BaseActivity implements VideoClickEventListener, VideoFolderAdapter.ImageFolderListener {

    /**
     * This field hides BaseActivity's own `context`. Both fields are set to this activity, so code
     * in either class sees the same object.
     */
    Context context;
    RecyclerView folderRecyclerView, fileRecyclerView;
    ProgressBar folderProgressView, fileProgressView;
    ImageView gridButton;
    private PublisherAdView admobadView;
    private FrameLayout adContainerView;
    /**
     * Guards the global-layout listener so that the banner loads only on the first layout pass,
     * not on every later relayout.
     */
    private boolean initialLayoutComplete = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_list);
        // Each tap destroys the current banner and builds a new one at the current container
        // width.
        Button btn = findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBanner(getAdSize());
            }
        });


        MobileAds.initialize(this);

        adContainerView = (FrameLayout)findViewById(R.id.ad_view_container);

        // Since we're loading the banner based on the adContainerView size, we need to wait until this
        // view is laid out before we can get the width.
        adContainerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (!initialLayoutComplete) {
                            initialLayoutComplete = true;
                            loadBanner(getAdSize());
                        }
                    }
                });

        // Set before `init()`, because the layout manager and both loading tasks use this field.
        context = this;
        gridButton = findViewById(R.id.ivoption);
        folderRecyclerView = findViewById(R.id.folderRecycler);
        fileRecyclerView = findViewById(R.id.fileRecyclerView);
        folderProgressView = findViewById(R.id.folderProgress);
        fileProgressView = findViewById(R.id.fileProgress);
        setHeader("All videos");
        setSize();
        init();

    }

    private void setSize() {
        folderRecyclerView.getLayoutParams().width = Helper.setWidth(291);
    }

    /**
     * When `Helper.check_permission` returns true, the screen requests permissions with code 9856
     * and closes at once. When it returns false, the screen starts loading folders.
     */
    private void init() {
        // The file list gets its layout manager here, while the folder list gets its own only when
        // its adapter arrives in `onPostExecute`.
        fileRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        if (Helper.check_permission(context)) {
            Helper.request_permission(context, 9856);
            finish();
        } else {
            new loadVideoFolders().execute();
        }
    }

    /**
     * Only forwards to the superclass. Nothing here restarts loading, because `init` has already
     * closed the screen when the request was made.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * Each click starts its own `loadVideoFiles` task. The file list shows the adapter from
     * whichever task finishes last.
     */
    @Override
    public void onFolderClick(Bucket bucket, int position) {
        new loadVideoFiles(bucket.getId()).execute();
    }

    /**
     * The trimmer reads the path under the "videoPath" key. Duration travels as a long under
     * "duration".
     */
    @Override
    public void onVideoClick(String path, long duration) {
        Intent intent = new Intent(context, VideoTrimmerActivity.class);
        intent.putExtra("videoPath", path);
        intent.putExtra("duration", duration);
        startActivity(intent);
    }




    /**
     * Queries the folders off the main thread, with the folder spinner visible from before the
     * query until the adapter is attached.
     */
    @SuppressLint("StaticFieldLeak")
    class loadVideoFolders extends AsyncTask<Void, Void, ArrayList<Bucket>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            folderProgressView.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<Bucket> doInBackground(Void... voids) {
            return Helper.getVideoFolders(context);
        }

        @Override
        protected void onPostExecute(ArrayList<Bucket> buckets) {
            super.onPostExecute(buckets);
            VideoFolderAdapter adapter = new VideoFolderAdapter(context, buckets, VideoListActivity.this);
            folderRecyclerView.setAdapter(adapter);
            folderRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            // With a null or empty folder list, no file task starts, so the file list keeps
            // whatever adapter it had (none on first load).
            if (buckets != null && buckets.size() > 0)
                new loadVideoFiles(buckets.get(0).getId()).execute();
            // The spinner hides after the first folder's file task has been started, not after it
            // finishes. That task shows its own spinner.
            folderProgressView.setVisibility(View.GONE);
        }

    }

    /**
     * Loads the videos of one bucket, whose id is fixed at construction. The result replaces the
     * file list's adapter.
     */
    class loadVideoFiles extends AsyncTask<Void, Void, ArrayList<String>> {

        String bucketId;

        public loadVideoFiles(String id) {
            this.bucketId = id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            fileProgressView.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<String> doInBackground(Void... voids) {
            return Helper.getVideoByBucketId(context, bucketId);
        }

        @Override
        protected void onPostExecute(ArrayList<String> videoFile) {
            super.onPostExecute(videoFile);
            // Hidden before the adapter is set, so the spinner also disappears when the result is
            // null or empty.
            fileProgressView.setVisibility(View.GONE);
            VideoFilesAdapter adapter = new VideoFilesAdapter(videoFile, VideoListActivity.this);
            fileRecyclerView.setAdapter(adapter);
        }
    }
    /**
     * Builds a fresh banner view on every call and replaces whatever the container held, destroying
     * the previous banner.
     */
    private void loadBanner(AdSize adSize) {
        // The old banner is destroyed before the new one replaces it, so its loading stops and its
        // resources are released.
        if (admobadView != null) {
            admobadView.destroy();
        }

        // Create an ad request. Check logcat output for the hashed device ID to
        // get test ads on a physical device, e.g.,
        // "Use RequestConfiguration.Builder.setTestDeviceIds(Arrays.asList("ABCDE"))
        // to get test ads on this device."
        admobadView = new PublisherAdView(this);
        admobadView.setAdUnitId(getString(R.string.photo_fxvideo_banner));
        admobadView.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));
// Remove the current AdView object if there's one that was created previously.
        adContainerView.removeAllViews();
        adContainerView.addView(admobadView);

        // Sizes are set after the view is added to the container but before `loadAd`, which needs
        // a size.
        admobadView.setAdSizes(adSize);


        // The request marks the given hashed device ID as a test device.
        PublisherAdRequest request = new PublisherAdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();

        // Start loading the ad in the background.
        admobadView.loadAd(request);
    }

    /**
     * Example: a laid-out container of 1080 px on a screen with density 2.75 gives (int)(1080 /
     * 2.75) = 392 dp for the adaptive banner width.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // Returns 0 before the first layout pass. The global-layout listener avoids that case, but
        // a very early button tap could still reach it.
        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // The cast truncates: 1000 px at density 2.625 is 380.95, which becomes 380 dp.
        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);
    }





    @Override
    protected void onDestroy() {
        // Releases the banner last created by `loadBanner`. Earlier banners were already destroyed
        // when they were replaced.
        if (admobadView != null) {
            admobadView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Sets the shared `Helper.isFromScreen` value back to 0 before the default back handling
        // closes the screen.
        Helper.isFromScreen=0;
        super.onBackPressed();
    }
}
