/*
 * Shows the user's saved work as twelve swipeable pages, one per editing tool, with a horizontal
 * tab strip above them and an adaptive banner ad below. onCreate builds the tab labels, and the
 * size of that list sets the page count, so tab index and page index match. The tab strip and
 * pager keep each other in step: a tab tap moves the pager, and a page change highlights and
 * scrolls to its tab. The banner is loaded when the ad container is first laid out, or again from
 * a button, with its width taken from getAdSize. Back leaves for VideoEditor.
 */
package com.gv.photovideoeditorwithsong;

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
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.gv.photovideoeditorwithsong.adapter.PagerAdapter;
import com.gv.photovideoeditorwithsong.adapter.TabAdapter;
import com.gv.photovideoeditorwithsong.util.Helper;

import java.util.ArrayList;

public class My_Work extends FragmentActivity {
    /**
     * Static, so it is shared across instances and holds the pager of whichever My_Work last ran
     * onCreate.
     */
    public static ViewPager viewPager;
    AdView adView;
    ImageView btnBack;
    boolean chek;
    Context context;
    RelativeLayout header;
    RecyclerView rcvtab;
    private static final int RESULT_FROM_SHARE = 99;
    private FrameLayout adContainerView;
    private PublisherAdView admobadView;
    ArrayList<String> altab = new ArrayList();
    /**
     * Guards the global layout listener, which stays registered and fires on every layout pass, so
     * the banner is requested only on the first pass.
     */
    private boolean initialLayoutComplete = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.glen_valey_my__work);
        MobileAds.initialize(this);
        ((Button) findViewById(R.id.btn)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                My_Work.this.loadBanner(My_Work.this.getAdSize());
            }
        });
        MobileAds.initialize(this);
        this.adContainerView = (FrameLayout) findViewById(R.id.ad_view_container);
        // Load the banner once the container has been measured
        this.adContainerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!My_Work.this.initialLayoutComplete) {
                    My_Work.this.initialLayoutComplete = true;
                    My_Work.this.loadBanner(My_Work.this.getAdSize());
                }
            }
        });
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        Utils.setFont(this, (TextView) findViewById(R.id.txt_frame_title));
        this.altab.clear();
        // Labels come from string resources with underscores turned into spaces; their order sets
        // both the tab order and the page order.
        this.altab.add(getString(R.string.v_compress1).replaceAll("_", " "));
        this.altab.add(getString(R.string.v_trim1).replaceAll("_", " "));
        this.altab.add(getString(R.string.v_converter1).replaceAll("_", " "));
        this.altab.add(getString(R.string.mute).replaceAll("_", " "));
        this.altab.add(getString(R.string.gif).replaceAll("_", " "));
        this.altab.add(getString(R.string.mpthree).replaceAll("_", " "));
        this.altab.add(getString(R.string.video_audio).replaceAll("_", " "));
        this.altab.add(getString(R.string.rotate).replaceAll("_", " "));
        this.altab.add(getString(R.string.slow).replaceAll("_", " "));
        this.altab.add(getString(R.string.fast).replaceAll("_", " "));
        this.altab.add(getString(R.string.mirror).replaceAll("_", " "));
        this.altab.add(getString(R.string.reverse).replaceAll("_", " "));
        this.context = this;
        this.rcvtab = (RecyclerView) findViewById(R.id.rcvtabs);
        this.rcvtab.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false));
        final TabAdapter tadapter = new TabAdapter(this.context, this.altab, new TabAdapter.OnItemClickListener() {
            public void onItemClick(int position) {
                // Moves the pager, whose onPageSelected then updates the highlighted tab.
                My_Work.viewPager.setCurrentItem(position);
                My_Work.this.rcvtab.scrollToPosition(position);
            }
        });
        this.rcvtab.setAdapter(tadapter);
        this.chek = getIntent().getBooleanExtra("chek", false);
        this.header = (RelativeLayout) findViewById(R.id.header);
        // The page count is the label count, twelve, so every tab has a page at the same index.
        PagerAdapter mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), this.altab.size());
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(mPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                // Highlight and scroll follow the page whether it changed by a swipe or by a tab
                // tap.
                tadapter.setSelected(position);
                My_Work.this.rcvtab.smoothScrollToPosition(position);
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        this.btnBack = (ImageView) findViewById(R.id.btnBack);
        this.btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                My_Work.this.onBackPressed();
            }
        });

        setSize();
    }

    private void setSize() {
        Helper.setSize(btnBack, 75, 75, true);
        Helper.setSize(header, 1080, 150);
        Helper.setSize(rcvtab, 1080, 190);

    }

    public void onBackPressed() {
        // Back does not return to the previous screen; it always opens VideoEditor.
        other();
    }

    public void other() {
        Intent i = new Intent(this, VideoEditor.class);
        // CLEAR_TOP closes anything above an existing VideoEditor in the task, and finish removes
        // this screen.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    private void loadBanner(AdSize adSize) {
        // A new view is built on each call, and removeAllViews then drops any earlier banner, so
        // the container holds one at a time.
        this.admobadView = new PublisherAdView(this);
        this.admobadView.setAdUnitId(getString(R.string.photo_creation_banner));
        this.admobadView.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));
        this.adContainerView.removeAllViews();
        this.adContainerView.addView(this.admobadView);
        // A single adaptive size is requested, the one computed by getAdSize.
        this.admobadView.setAdSizes(new AdSize[]{adSize});
        this.admobadView.loadAd(new PublisherAdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build());
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = this.adContainerView.getWidth();
        // Before layout the container reports a width of 0, so the full screen width stands in.
        if (adWidthPixels == 0.0f) {
            adWidthPixels = (float) outMetrics.widthPixels;
        }
        // Pixels are divided by density to give the dp width the SDK expects: a 1080-pixel width
        // at density 2.625 gives 411 dp after truncation. The returned banner height fits the
        // current orientation.
        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, (int) (adWidthPixels / density));
    }
}
