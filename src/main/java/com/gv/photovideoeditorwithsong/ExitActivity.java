/*
 * Shows a closing screen that keeps the display on, lays out a tap-to-exit image and fills a
 * native ad slot. onCreate binds the views and sizes the image, then calls initNativeAdvanceAds.
 * That method registers the ad's asset views, then binds the native ad held in MainActivity's
 * static field or, when that field is null, requests a new one through loadNativeAds. Both paths
 * end in populateNativeAdView, which copies the ad's text, icon, rating and advertiser into the
 * registered views before attaching the ad. Ads fetched here are collected in mNativeAds and
 * destroyed in onDestroy, and exitApp ends the app's activities.
 */
package com.gv.photovideoeditorwithsong;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.gv.photovideoeditorwithsong.util.Helper;

import java.util.ArrayList;
import java.util.List;

public class ExitActivity extends Activity {

    TextView msg;
    ImageView yes, no, tapToExitImageView;
    ConstraintLayout parent;

    private AdView adView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keep-screen-on flag applies only while this window is visible, so the display does
        // not dim while the user decides to leave.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.glen_valey_exit);

        msg = (TextView) findViewById(R.id.msg);
        tapToExitImageView = findViewById(R.id.tapToExitImageView);

        parent = (ConstraintLayout) findViewById(R.id.parent);

        setSize();

        initNativeAdvanceAds();
    }

    private void setSize() {
        // Sizes are in the same units as the 1080-wide toolbars sized through Helper elsewhere in
        // this app; the bottom margin of 100 lifts the image off the lower edge.
        Helper.setSize(tapToExitImageView, 479, 124, true);
        Helper.setMargin(tapToExitImageView, 0, 0, 0, 100);

    }

    @Override
    public void onBackPressed() {
        // Back only finishes this screen, unlike exitApp, which also closes the activities beneath
        // it.
        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        // Only the ads this screen loaded; MainActivity's preloaded one stays for reuse.
        for (UnifiedNativeAd ad : mNativeAds) {
            ad.destroy();
        }
        super.onDestroy();
    }

    private boolean isNetworkAvailable() {
        // getActiveNetworkInfo returns null when no network is active, and the null check turns
        // that into false before isConnected is asked.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void exitApp(View v) {
        // finishAffinity closes this activity and every activity below it in the task that shares
        // its affinity.
        finishAffinity();
    }



    private FrameLayout flNativeAds;
    private UnifiedNativeAdView nativeAdView;
    private AdLoader adLoader;

    /**
     * Starts empty and stays empty on the reuse path, where the ad comes from MainActivity's field
     * and is never added here.
     */
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();

    private void initNativeAdvanceAds() {
        flNativeAds = findViewById(R.id.flNativeAds);
        // Hidden until an ad is bound, so a pending or failed load leaves no blank slot on screen.
        flNativeAds.setVisibility(View.GONE);
        nativeAdView = findViewById(R.id.ad_view);
        // Registering each asset view on the ad view lets populateNativeAdView fetch them back
        // through the matching getters.
        nativeAdView.setMediaView((MediaView) nativeAdView.findViewById(R.id.ad_media));
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
        nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));
        // Reuse the ad preloaded by MainActivity if there is one
        if (MainActivity.unifiedNativeAdmain == null) {
            loadNativeAds();
        } else {
            flNativeAds.setVisibility(View.VISIBLE);
            populateNativeAdView(MainActivity.unifiedNativeAdmain, nativeAdView);
        }
    }

    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // The lifecycle callback only defers to the default onVideoEnd, so video ads get no extra
        // handling when they finish.
        VideoController vc = nativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        // Headline, body and call to action are set unconditionally; the icon, rating and
        // advertiser below are optional, and each missing one is made INVISIBLE rather than GONE
        // so the layout keeps its space.
        NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // The ad is attached last, after every asset view already holds its content.
        adView.setNativeAd(nativeAd);
    }

    private void loadNativeAds() {
        // setStartMuted(false) makes video ads begin playing with sound.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        // The ad unit id comes from the exit_native string resource; the loader is kept in a field
        // so the callbacks below can ask whether it is still loading.
        adLoader = new AdLoader.Builder(this, getString(R.string.exit_native)).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                // Kept so onDestroy can release it, shown or not.
                mNativeAds.add(nativeAd);
                // An ad that arrives while the loader still reports loading is stored but not
                // displayed; only an ad delivered after loading ends reaches the view.
                if (!adLoader.isLoading()) {
                    flNativeAds.setVisibility(View.VISIBLE);
                    populateNativeAdView(nativeAd, nativeAdView);
                }
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("MainActivity", "The previous native ad failed to load. Attempting to load another.");
                adLoader.isLoading();
            }
        }).withNativeAdOptions(adOptions).build();
        // The request is built by ConsentSDK.getAdRequest rather than a plain ad request builder.
        adLoader.loadAd(ConsentSDK.getAdRequest(this));
    }
}
