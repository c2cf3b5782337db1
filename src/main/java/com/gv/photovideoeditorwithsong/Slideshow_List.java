/*
 * Lists the app's saved videos on two swipeable pages, one for slideshow videos and one for the
 * other videos, and lets the user play, share or delete each one. A background task scans the app
 * directory and fills the two lists. When the scan finishes, the pager is built with two
 * MyMovieCreationFragment pages that are handed those same list objects, so the lists must be
 * filled before init runs. The fragments report clicks back through the adapter callbacks. A
 * single native ad is requested at start and its placeholder is shown only once an ad arrives.
 * Each resume clears shared static selection state and resets preference counters.
 */
package com.gv.photovideoeditorwithsong;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.gv.photovideoeditorwithsong.adapter.MyMovieAdapter;
import com.gv.photovideoeditorwithsong.frag.MyMovieCreationFragment;
import com.gv.photovideoeditorwithsong.superfx.adapters.ViewPagerAdapter;
import com.gv.photovideoeditorwithsong.util.Helper;

import glen.valey.model.Glen_valey_Extend;
import glen.valey.util.Glen_valey_FileUtils;
import glen.valey.util.Glen_valey_PreferenceManager;
import glen.valey.util.Glen_valey_Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Slideshow_List extends AppCompatActivity implements MyMovieAdapter.OnMyMoviesAdapterItemClick, ViewPager.OnPageChangeListener {
    Context mContext;
    String folderPath = null;
    /**
     * Filled on the loader's background thread, then handed by reference to a fragment in init.
     * Add to this list, but don't replace it, or the fragment would hold a different list.
     */
    private ArrayList<File> superFxVideoFiles = new ArrayList<>();
    private ArrayList<File> slideShowVideoFiles = new ArrayList<>();
    ImageView back;

    /**
     * Created only in init, which runs after the scan finishes. The delete dialog calls into them,
     * so they are null until the scan completes.
     */
    MyMovieCreationFragment slideShowCreation, superFXCreation;
    ViewPagerAdapter viewPagerAdapter;
    ViewPager creationViewPager;

    ImageView slideShowImageView, superFxImageView;

    private FrameLayout flNativeAds;
    private UnifiedNativeAdView nativeAdView;
    private AdLoader adLoader;
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    /**
     * Number of ads passed to loadAds.
     */
    public static final int NUMBER_OF_ADS = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.glen_valey_slideshow_list);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        flNativeAds = findViewById(R.id.fl_adplaceholder);

        initNativeAdvanceAds();

        mContext = this;

        // Clears the shared static image and folder selections so a new project does not start
        // with images picked in an earlier session.
        Glen_valey_Extend.Final_Selected_Image.clear();
        Glen_valey_Extend.Selected_folder_list.clear();

        creationViewPager = findViewById(R.id.creationViewPager);

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        slideShowImageView = findViewById(R.id.slideShowImageView);
        superFxImageView = findViewById(R.id.superFxImageView);

        setSize();

        // The scan runs off the main thread. The pager is set up only in onPostExecute, so it is
        // empty until the scan finishes.
        new VideoLoader().execute();

    }

    /**
     * Page 0 is the slideshow list and page 1 the other list. changePage tags and
     * updateIconAccordingtoPageNo depend on this order.
     */
    private void init() {
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        superFXCreation = new MyMovieCreationFragment();
        superFXCreation.setVideoFiles(superFxVideoFiles);
        superFXCreation.setOnMyMoviesAdapterItemClick(this);
        // The two fragments differ only in their file list and this flag, which is true here and
        // false for the slideshow page.
        superFXCreation.setSuperFx(true);
        slideShowCreation = new MyMovieCreationFragment();
        slideShowCreation.setVideoFiles(slideShowVideoFiles);
        slideShowCreation.setOnMyMoviesAdapterItemClick(this);
        slideShowCreation.setSuperFx(false);
        viewPagerAdapter.addFragment(slideShowCreation, "SlideShowCreation");
        viewPagerAdapter.addFragment(superFXCreation, "SuperFxCreation");


        creationViewPager.setAdapter(viewPagerAdapter);

        // Page changes swap the tab icons through onPageSelected.
        creationViewPager.addOnPageChangeListener(this);
    }

    public void setSize() {
        Helper.setSize(back, 75, 75);
        Helper.setSize(slideShowImageView, 540, 150, true);
        Helper.setSize(superFxImageView, 540, 150, true);
    }

    @SuppressLint("StaticFieldLeak")
    private class VideoLoader extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            getAllVideos();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread, so it is safe to build fragments and set the adapter here.
            init();
        }
    }

    @Override
    public void onCreationItemClick(int position, File file) {
        openVideoViewActivity(file.getAbsolutePath());
    }

    @Override
    public void onFileDeleteClick(int position, File file, boolean fromSuperFx) {
        // The position and the fromSuperFx flag are passed through so the dialog removes the entry
        // from the correct fragment.
        showDeleteDialog(file.getAbsolutePath(), position, fromSuperFx);
    }

    @Override
    public void onFileShareClick(int position, File file) {
        // From API 23 (Marshmallow) on, the video is shared through a FileProvider content URI.
        // Below that, a plain file URI is used. Both branches attach the same text message and the
        // video stream, then show a chooser.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.share_msg) + " " + mContext.getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + mContext.getPackageName());
            Uri photoURI = FileProvider.getUriForFile(mContext, "com.gv.photovideoeditorwithsong" + ".provider", file);
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
            mContext.startActivity(Intent.createChooser(shareIntent, "Share video using"));
        } else {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.share_msg) + " " + mContext.getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + mContext.getPackageName());
            Uri uri = Uri.fromFile(file);
            share.setType("video/*");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            mContext.startActivity(Intent.createChooser(share, "Share image using"));
        }
    }

    /**
     * The clicked view's tag must hold the page index as text ("0" or "1"). A non-numeric tag
     * throws NumberFormatException, and a missing tag throws NullPointerException.
     */
    public void changePage(View view) {
        int pageNumber = Integer.parseInt(view.getTag().toString());
        creationViewPager.setCurrentItem(pageNumber);
    }

    /**
     * Shows a confirmation dialog and only removes the list entry after the file has actually been
     * deleted. If the file is missing or the delete fails, the list stays unchanged.
     */
    public void showDeleteDialog(String videopath, int pos, boolean fromSuperFx) {
        Dialog dialog = new Dialog(mContext, R.style.Theme_Transparent);
        dialog.setContentView(R.layout.glen_valey_delete_video_dialog);

        ConstraintLayout mainLay = dialog.findViewById(R.id.main_lay);
        TextView title = dialog.findViewById(R.id.title);

        TextView txt = dialog.findViewById(R.id.txt);
        View rateLine = dialog.findViewById(R.id.rate_line);

        ImageView cancel = dialog.findViewById(R.id.tvCancel);
        ImageView ok = dialog.findViewById(R.id.tvok);

        // Sizes and margins are given in design units, and Helper converts them to pixels.
        Helper.setSize(mainLay, 927, 494);
        Helper.setSize(rateLine, 631, 2);
        Helper.setSize(cancel, 233, 82);
        Helper.setSize(ok, 233, 82);

        Helper.setMargin(title, 0, 30, 0, 0);
        Helper.setMargin(rateLine, 0, 30, 0, 0);
        Helper.setMargin(txt, 0, 30, 0, 0);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                File deleteFile = new File(videopath);
                if (deleteFile.exists()) {
                    if (deleteFile.delete()) {
                        // Picks the fragment that raised the delete, so pos indexes into the
                        // correct adapter.
                        if (fromSuperFx) {
                            superFXCreation.removeItemFromAdapter(pos);
                        } else {
                            slideShowCreation.removeItemFromAdapter(pos);
                        }
                    }
                }

                dialog.dismiss();
            }
        });
    }

    public void openVideoViewActivity(String videoPath) {
        Intent intent = new Intent(this, VideoViewActivity.class);
        // The player activity reads these extras. The path is absolute.
        intent.putExtra("videourl", videoPath);
        intent.putExtra("fromactivity", "other");
        intent.putExtra("premiumAnimationpostion", "premiumAnimationpostion");
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on each resume from the external storage root plus the app folder name. It is
        // the same value that Utils.getPath returns.
        folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);

        // Empties the shared static selection lists so the next project starts with no images.
        if (Glen_valey_Utils.imageUri.size() > 0) {
            Glen_valey_Utils.imageUri.clear();
        }
        if (Glen_valey_Utils.selectImageList.size() > 0) {
            Glen_valey_Utils.selectImageList.clear();
        }
        if (Glen_valey_Utils.cropSelection.size() > 0) {
            Glen_valey_Utils.cropSelection.clear();
        }

        // Resets the stored counters and the music flag to their starting values.
        Glen_valey_PreferenceManager.setCounter(0);
        glen.valey.util.Glen_valey_PreferenceManager.setCropIndex(0);
        Glen_valey_PreferenceManager.setIndexId(0);
        Glen_valey_PreferenceManager.setisMusic(false);
    }

    /**
     * Sorts every file in the app directory into one of the two lists. A file qualifies if ".mp4"
     * appears anywhere in its path. Names containing the app title go to the slideshow list, and
     * everything else goes to the other list. For example, "Photo Video Editor With Song_3.mp4"
     * goes to the slideshow list and "fx_3.mp4" to the other one.
     */
    private void getAllVideos() {
        String path = Glen_valey_FileUtils.APP_DIRECTORY.getAbsolutePath();
        File files[] = new File(path).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getAbsolutePath().contains(".mp4")) {
                    if (file.getName().contains("Photo Video Editor With Song")) {
                        slideShowVideoFiles.add(file);
                    } else {
                        superFxVideoFiles.add(file);
                    }
                }
            }
        } else {
            // listFiles returns null when the directory is missing or cannot be read. The activity
            // then closes, and the sorts below run on empty lists.
            finish();
        }

        // Newest first
        Collections.sort(superFxVideoFiles, (o1, o2) -> {
            long m1 = o1.lastModified();
            long m2 = o2.lastModified();
            return Long.compare(m2, m1);
        });
        Collections.sort(slideShowVideoFiles, (o1, o2) -> {
            long m1 = o1.lastModified();
            long m2 = o2.lastModified();
            return Long.compare(m2, m1);
        });
    }

    @Override
    public void onBackPressed() {
        // Set to 0 here, while SplashActivity sets it to 1 after an interstitial, so MainActivity
        // can tell the two entry paths apart.
        Helper.isFromScreen = 0;
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * The placeholder starts hidden and becomes visible only in the load callback. The asset views
     * must be registered before populateNativeAdView reads them back.
     */
    private void initNativeAdvanceAds() {
        flNativeAds = findViewById(R.id.fl_adplaceholder);
        flNativeAds.setVisibility(View.GONE);


        nativeAdView = findViewById(R.id.ad_view);
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));

        loadNativeAds();
    }


    /**
     * Headline, body and call-to-action are set without checks. A missing icon makes its view
     * INVISIBLE rather than GONE, so the layout keeps its space.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Some assets are guaranteed to be in every UnifiedNativeAd.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // Some assets aren't guaranteed, however, and should be checked
        NativeAd.Image icon = nativeAd.getIcon();

        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);
    }

    private void loadNativeAds() {

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        // The ad unit id comes from a string resource.
        AdLoader.Builder builder = new AdLoader.Builder(Slideshow_List.this, getString(R.string.photo_slideshow_native));
        adLoader = builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // The ad is shown only when the loader reports that no further loads are pending.
                // With NUMBER_OF_ADS at 1, that is the moment the single ad arrives.
                if (!adLoader.isLoading()) {
                    flNativeAds.setVisibility(View.VISIBLE);
                    populateNativeAdView(unifiedNativeAd, nativeAdView);
                }
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Softkeyboard", " previous  failed to load. Attempting to load another.");
                adLoader.isLoading();
            }
        }).withNativeAdOptions(adOptions).build();


        // Starts the request. Results arrive through the listeners above.
        adLoader.loadAds(new AdRequest.Builder().build(), NUMBER_OF_ADS);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab icons in step with swipes as well as with taps on the tabs.
        updateIconAccordingtoPageNo(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Marks the icon of the current page with its "press" image. Any position other than 0 or 1
     * leaves both icons unchanged.
     */
    void updateIconAccordingtoPageNo(int pageNumber) {
        switch (pageNumber) {
            case 0:
                slideShowImageView.setImageResource(R.drawable.creation_slideshow_press);
                superFxImageView.setImageResource(R.drawable.creation_superfx);
                break;
            case 1:
                slideShowImageView.setImageResource(R.drawable.creation_slideshow);
                superFxImageView.setImageResource(R.drawable.creation_superfx_press);
                break;
        }
    }
}
