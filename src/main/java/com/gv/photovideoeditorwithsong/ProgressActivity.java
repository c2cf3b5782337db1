/*
 * Full-screen wait screen that shows rendering progress while a background image/video service
 * runs. In onResume it registers itself as the progress receiver on the shared
 * Glen_valey_PreferenceManager, and in onStop it unregisters. Progress callbacks are posted to the
 * UI thread, where each one starts a 300 ms animation of the percentage text. When rendering
 * finishes it opens VideoViewActivity with the output path and closes. A Facebook Audience Network
 * native ad is requested in onCreate and inflated into its container once it loads.
 */
package com.gv.photovideoeditorwithsong;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.gv.photovideoeditorwithsong.util.Helper;

import glen.valey.util.Glen_valey_PreferenceManager;
import glen.valey.util.ActivityAnimUtil;
import glen.valey.webservice.Glen_valey_ImageCreatorService;
import glen.valey.webservice.Glen_valey_OnProgressReceiver;

import java.util.ArrayList;
import java.util.List;

public class ProgressActivity extends Activity implements Glen_valey_OnProgressReceiver {
    private TextView tvProgress;
    private TextView tvmsg;
    private Glen_valey_PreferenceManager application;
    /**
     * Colour endpoints; PercentageUpdateListener interpolates hsv between from and to as the
     * progress goes from 0 to 100.
     */
    final float[] from = new float[3];
    final float[] hsv = new float[3];
    /**
     * False while a percentage animation is running and true once it ends or is cancelled.
     */
    boolean isComplate = true;
    /**
     * Start value for the next percentage animation. It holds the last target, not the value
     * currently on screen.
     */
    float lastProg = 0.0F;
    final float[] to = new float[3];
    private LinearLayout adView;
    private NativeAdLayout nativeAdLayout;
    private NativeAd nativeAd;

    private void bindView() {
        AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in_zoom_out);
        AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in_zoom_out);
        tvProgress = (TextView) findViewById(R.id.tvProgress);
        tvmsg = (TextView) findViewById(R.id.tvmsg);
        // createFromAsset throws if the font asset is missing, which would abort onCreate.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fontsss/CALIBRI_0.TTF");
        tvProgress.setTypeface(typeface);
        tvmsg.setTypeface(typeface);

    }

    /**
     * Left empty so the back key cannot leave the screen while a video is being rendered.
     */
    @Override // android.app.Activity
    public void onBackPressed() {
    }

    /**
     * The clicked view's tag must hold a URI string. Only a missing handler activity is caught and
     * reported with a toast.
     */
    public void openApp(View view) {
        try {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(view.getTag().toString())));
        } catch (ActivityNotFoundException unused) {
            Toast.makeText(getApplicationContext(), "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Synchronized because updates can arrive back to back. lastProg is updated right away, so if
     * updates of 40 and then 55 arrive quickly, the second animation runs 40→55 while the first is
     * still heading to 40, and both write to the same text view.
     */
    private void changePercentageOnText(float percentage) {
        synchronized (this) {
            ValueAnimator animator = ValueAnimator.ofFloat(lastProg, percentage);
            animator.setDuration(300);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new PercentageUpdateListener());
            animator.addListener(new AnimationStateListener());
            animator.start();
            lastProg = percentage;
        }
    }
    /**
     * Sets fixed sizes and margins on the dialog views through Helper, then loads the looping GIF
     * from the app assets with Glide.
     */
    private void init() {
        ImageView gearView = (ImageView) findViewById(R.id.gear_view);
        final LinearLayout dividerLine = (LinearLayout) findViewById(R.id.divider_line);
        ImageView gifLoading = (ImageView) findViewById(R.id.gif_loading);
        ConstraintLayout dialogParent = (ConstraintLayout) findViewById(R.id.dialog_parent);
        TextView createVideoText = (TextView) findViewById(R.id.create_video_text);
        TextView waitingText = (TextView) findViewById(R.id.waiting_txt);
        Helper.setSize(dividerLine, 631,2);
        Helper.setSize(gifLoading, 350, 265);
        Helper.setSize(dialogParent, 839, 434);
        Helper.setMargin(createVideoText, 0, 40, 0, 0);
        Helper.setMargin(waitingText, 0, 0, 0, 55);
        Helper.setMargin(dividerLine, 0,40, 0, 0);
        String asset = "file:///android_asset/" + "loading_animation.gif";
        Glide.with(this).load(asset).into(gifLoading);
    }

    @Override // android.app.Activity
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress);
        nativeAdLayout = findViewById(R.id.native_ad_container);
        loadNativeAd();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Shared singleton; onResume and onStop use it to attach and detach this screen as the
        // progress receiver.
        application = Glen_valey_PreferenceManager.getInstance();
        bindView();
        init();
    }

    @Override // glen.valey.webservice.Glen_valey_OnProgressReceiver
    public void onProgressFinish(String videoPath) {
        Intent intent = new Intent(ProgressActivity.this, VideoViewActivity.class);
        intent.putExtra("videourl", videoPath);
        intent.putExtra("android.intent.extra.TEXT", videoPath);
        intent.putExtra("KEY", "FromProgress");
        intent.putExtra("fromVideoMaker", true);
        ActivityAnimUtil.startActivitySafely(tvProgress, intent);
        super.onBackPressed();
    }

    public void onOverlayingFinish(String str) {

    }

    @Override // glen.valey.webservice.Glen_valey_OnProgressReceiver
    public void onVideoProgressUpdate(final int progress) {
        runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                changePercentageOnText((float) progress);
            }
        });
    }

    @Override // glen.valey.webservice.Glen_valey_OnProgressReceiver
    public void onImageProgressUpdate(int videoProgress) {

    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        this.application.setOnProgressReceiver(this);
    }

    @Override // android.app.Activity
    protected void onStop() {
        super.onStop();
        // Detaching stops the service from calling into a stopped screen. If the service is still
        // running, the activity then finishes instead of staying in the back stack.
        this.application.setOnProgressReceiver(null);
        if (Glen_valey_PreferenceManager.isMyServiceRunning(this, Glen_valey_ImageCreatorService.class)) {
            finish();
        }
    }

    /**
     * Float version of the progress callback, posted to the UI thread in the same way as the int
     * one.
     */
    public void onVideoProgressUpdate(final float videoProgress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                changePercentageOnText(videoProgress);
            }
        });
    }

    public void onImageProgressUpdate(float imageProgress) {

    }

    private void loadNativeAd() {
        nativeAd = new NativeAd(this,getResources().getString(R.string.nativepre));
        final NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // A load event for an ad other than the current nativeAd is dropped, so only the
                // latest request fills the container.
                if (nativeAd == null || nativeAd != ad) {
                    // Ignore callbacks for an ad other than the current one
                    return;
                }
                // Inflate Native Ad into Container
                inflateAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        };

        // Request an ad
        nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }
    /**
     * unregisterView clears any earlier registration before the views are rebuilt. The AdChoices
     * container is looked up after adView is attached, so the activity-level findViewById can
     * reach it. Only the title and the call-to-action button are registered as clickable.
     */
    private void inflateAd(NativeAd nativeAd) {
        nativeAd.unregisterView();
        nativeAdLayout.setVisibility(View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(ProgressActivity.this);
        // Inflate the Ad view and add it into the ad container.
        adView = (LinearLayout) inflater.inflate(R.layout.native_new, nativeAdLayout, false);
        nativeAdLayout.addView(adView);
        // Add the AdOptionsView
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(ProgressActivity.this, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        // Create native UI using the ad metadata.
        MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(
                R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE keeps the button's space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    class PercentageUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        PercentageUpdateListener() {
        }

        @Override // android.animation.ValueAnimator.AnimatorUpdateListener
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // Each HSV channel moves linearly with the animated value. For example, at 50 it sits
            // halfway between from and to.
            hsv[0] = ((float) valueAnimator.getAnimatedValue()) * (to[0] - from[0]) / 100.0f + from[0];
            hsv[1] = ((float) valueAnimator.getAnimatedValue()) * (to[1] - from[1]) / 100.0f + from[1];
            hsv[2] = ((float) valueAnimator.getAnimatedValue()) * (to[2] - from[2]) / 100.0f + from[2];
            // " %05.2f%%" pads to five characters with zeros, so 7.5 shows as " 07.50%" and 100
            // shows as " 100.00%".
            tvProgress.setText(String.format(" %05.2f%%", ((float) valueAnimator.getAnimatedValue())));
        }
    }

    class AnimationStateListener implements Animator.AnimatorListener {
        AnimationStateListener() {
        }

        @Override // android.animation.Animator.AnimatorListener
        public void onAnimationStart(Animator animator) {
            // Marks an animation as running. The end and cancel callbacks both set it back to
            // true.
            isComplate = false;
        }

        @Override // android.animation.Animator.AnimatorListener
        public void onAnimationEnd(Animator animator) {
            isComplate = true;
        }

        @Override // android.animation.Animator.AnimatorListener
        public void onAnimationCancel(Animator animator) {
            isComplate = true;
        }

        @Override // android.animation.Animator.AnimatorListener
        public void onAnimationRepeat(Animator animator) {
        }
    }
}
