/*
 * Shows the splash screen, starts loading an interstitial ad, and after 4100 ms either shows the
 * ad or opens MainActivity directly. If the ad is shown, MainActivity opens when the ad is closed.
 * It also scales view sizes and margins, designed for a 1080×1920 screen, to the real display,
 * storing the display size in static fields that w and h read.
 */
package com.gv.photovideoeditorwithsong;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.cunoraz.gifview.library.GifView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.gv.photovideoeditorwithsong.util.Helper;

public class SplashActivity extends AppCompatActivity {

    /**
     * Both are 0 until setLay runs, and w and h return 0 before that.
     */
    public static int width, height;

    GifView icon, loading;
    ImageView heading;
    Handler handler = new Handler();

    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        loadInterstitial();

        icon = findViewById(R.id.icon);
        loading = findViewById(R.id.loading);
        heading = findViewById(R.id.heading);
        // The ad gets a single chance: if it has not finished loading at 4100 ms, the app
        // continues without it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // Set only on the ad path. The direct path below leaves the value
                            // unchanged.
                            Helper.isFromScreen = 1;
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                            finish();
                        }
                    });
                    interstitialAd.show();
                } else {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                }
            }
        }, 4100);

        setLay();
    }

    private void setLay() {
        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;

        // The flag is false, so height is scaled by width too and the view stays square. On a 720
        // px wide screen, w(658) = 720*658/1080 = 438.
        setSize(icon, 658, 658, false);
        setSize(loading, 500, 500, false);
        setSize(heading, 855, 202, false);

        // Negative margins are passed through. On a 720 px wide screen, w(-50) = -36000/1080 =
        // -33, since integer division truncates toward zero.
        setMargin(loading, 35, -50, 0, 0, false);
    }

    @Override
    public void onBackPressed() {
        // Drops the pending task so backing out of the splash does not later open MainActivity.
        handler.removeCallbacksAndMessages(null);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // A recreated splash posts its own task, so this one's must not open MainActivity too.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * When the flag is true, height scales with screen height. When it is false, height scales
     * with screen width.
     */
    public static void setSize(View v, int width, int height, boolean flag) {

        v.getLayoutParams().width = w(width);

        if (flag) {
            v.getLayoutParams().height = h(height);
        } else
            v.getLayoutParams().height = w(height);
    }

    public static void setMargin(View v, int l, int t, int r, int b, boolean flag) {
        ViewGroup.MarginLayoutParams ml = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        if (flag)
            ml.setMargins(w(l), h(t), w(r), h(b));
        else
            ml.setMargins(w(l), w(t), w(r), w(b));
    }

    // Scales a value designed for a 1080 px wide screen
    public static int w(int wv) {
        // Multiplies before dividing so small values keep their precision. For example,
        // 1440*75/1080 = 100.
        return width * wv / 1080;
    }

    // Scales a value designed for a 1920 px high screen
    public static int h(int hv) {
        return height * hv / 1920;
    }

    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_splash_id));
        // The request comes from ConsentSDK, which builds it according to the user's consent
        // choice.
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }
}
