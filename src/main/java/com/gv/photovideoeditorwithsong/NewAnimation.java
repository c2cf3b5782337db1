/*
 * Shows a two-column grid of premium animation items taken from Constant.premiumaltran and hands
 * the picked item back to the calling activity. A tap clears the regular animation selection,
 * saves the premium choice through LastStateSharePref and the static premiumAnimationpostion, and
 * then finishes with RESULT_OK. An adaptive banner is loaded into the ad container on that
 * container's first layout pass, and again each time the refresh button is tapped. getAdSize sizes
 * the banner from the container's width in dp.
 */
package com.gv.photovideoeditorwithsong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.gv.photovideoeditorwithsong.adapter.Glen_valey_RecyclerAdapter;
import com.gv.photovideoeditorwithsong.adapter.PremiumTransAdapter;
import com.gv.photovideoeditorwithsong.adapter.listdecorator;
import com.gv.photovideoeditorwithsong.ezutil.Constant;
import com.gv.photovideoeditorwithsong.util.Helper;
import com.gv.photovideoeditorwithsong.util.LastStateSharePref;

public class NewAnimation extends Activity {

    RecyclerView stylelist;
    Context context;
    PremiumTransAdapter premiumTransAdapter;
    /**
     * Static, so other classes can read the last premium pick after this activity has finished. It
     * stays -1 until an item is chosen.
     */
    public static int premiumAnimationpostion = -1;
    String[] theme;
    /**
     * Set on the first global layout pass so the listener loads the banner only once, not on every
     * later re-layout of the container.
     */
    private boolean initialLayoutComplete = false;
    private PublisherAdView admobadView;
    private FrameLayout adContainerView;
    ImageView back,next;
    RelativeLayout layoutToolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.glen_valey_new_animation);
        MobileAds.initialize(this);
        Button refreshBannerButton = (Button) findViewById(R.id.btn);
        refreshBannerButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadBanner(getAdSize());
                    }
                });
        MobileAds.initialize(this);
        adContainerView = findViewById(R.id.ad_view_container);
        // Waiting for layout lets getAdSize read the container's measured width instead of 0.
        adContainerView.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (!initialLayoutComplete) {
                                    initialLayoutComplete = true;
                                    loadBanner(getAdSize());
                                }
                            }
                        });
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        stylelist = findViewById(R.id.stylelist);
        context = NewAnimation.this;
        stylelist.setLayoutManager(new GridLayoutManager(context, 2));
        stylelist.addItemDecoration(new listdecorator(2, Helper.setWidth(20), true));
        // AssetManager.list can throw IOException. If it or the adapter construction fails, the
        // exception is printed and the grid is left with no adapter.
        try {
            theme = getResources().getAssets().list("animation");
            premiumTransAdapter = new PremiumTransAdapter(context, Constant.premiumaltran, new PremiumTransAdapter.OnItemClicked() {
                @Override
                public void onClicked(int themposition, int position) {

                    try {
                        premiumAnimationpostion = position;
                        // Setting the regular selection to -1 makes the saved state point at the
                        // premium position rather than at a regular animation.
                        Glen_valey_RecyclerAdapter.selected_animation = -1;
                        LastStateSharePref.updateThemeNumber(Glen_valey_RecyclerAdapter.selected_animation, themposition);
                        LastStateSharePref.updatePremiumThemePosition(premiumAnimationpostion);
                        // The caller reads "themeposition" and "position" from this intent in its
                        // activity result.
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("themeposition", themposition);
                        returnIntent.putExtra("position", position);
                        setResult(RESULT_OK, returnIntent);
                        finish();
                        premiumTransAdapter.setSelected(position);
                    } catch (Exception e) {
                        Helper.showLog(e.toString());
                    }

                }
            });
            stylelist.setAdapter(premiumTransAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        back = (ImageView)findViewById(R.id.ivBtnBack);
        next = (ImageView)findViewById(R.id.ivBtnNext);
        layoutToolbar = (RelativeLayout)findViewById(R.id.layoutToolbar);
        // INVISIBLE rather than GONE, so the hidden button still takes its space in the toolbar.
        next.setVisibility(View.INVISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        Helper.setSize(layoutToolbar,1080,150);
        Helper.setSize(back,75,75);
        Helper.setSize(next,75,75);
    }

    /**
     * Each call builds a new ad view. removeAllViews drops any earlier banner, so the container
     * only ever holds the latest one, and the size is set before loadAd.
     */
    private void loadBanner(AdSize bannerAdSize) {
        admobadView = new PublisherAdView(this);
        admobadView.setAdUnitId(getString(R.string.photo_animation_banner));
        admobadView.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));
        adContainerView.removeAllViews();
        adContainerView.addView(admobadView);
        admobadView.setAdSizes(bannerAdSize);
        PublisherAdRequest adRequest =
                new PublisherAdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        admobadView.loadAd(adRequest);
    }
    private AdSize getAdSize() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // Reads 0 until the container has been laid out, which can happen when the refresh button
        // is tapped early.
        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Converts pixels to dp, truncating. For example, a 1080 px container at density 2.625
        // gives 411 dp.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);
    }
}
