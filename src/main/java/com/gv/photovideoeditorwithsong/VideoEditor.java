/*
 * Shows a grid of video tool tiles plus a creation tile and a back arrow. Each tool tile stores
 * its own numeric code in the static field no and opens SelectVideoActivity; the creation tile
 * opens My_Work instead. One interstitial ad is built and requested in onCreate. Every tile click
 * checks whether it has loaded: if so, it installs a listener that navigates only after the ad is
 * closed, and otherwise it navigates at once. Back handling returns to MainActivity and closes
 * this screen.
 */
package com.gv.photovideoeditorwithsong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.gv.photovideoeditorwithsong.util.Helper;

/**
 * Keeps one field per tile so that setSize can reach every view after onCreate has looked them all
 * up; the ad object is shared by all click handlers.
 */
public class VideoEditor extends Activity {
    /**
     * Created in loadInterstitial and reused by every tile handler. Each handler replaces the
     * AdListener before calling show, so the listener in place always opens the screen of the tile
     * clicked last.
     */
    InterstitialAd interstitialAd;
    /**
     * Static, so the value outlives this activity and any class can read it. It holds the code of
     * the tile clicked last, and its starting 0 is the same value the compress tile writes. The
     * twelve tool tiles write twelve distinct values from 0 through 11; for example, a trim click
     * followed by a mirror click leaves 11.
     */
    public static int no = 0;
    private static final int RESULT_FROM_SHARE = 99;

    RelativeLayout rl_toolbar;
    ImageView rl_back, compress, trim, convert, videotoaudio, slowvideo, fastvideo, videotomp3, videotogif, rotatevideo, mirrorvideo, reversevideo, mute_video;
    ImageView creation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_editor);
        // Must run before any listener is installed, because every click handler uses
        // interstitialAd without a null check. Starting the load here gives the ad time to be
        // ready by the first click.
        loadInterstitial();
        // Keeps the display from sleeping while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        rl_toolbar = (RelativeLayout) findViewById(R.id.rl_toolbar);
        TextView textview = (TextView) findViewById(R.id.title);
        Utils.setFont(this, textview);
        rl_back = (ImageView) findViewById(R.id.rl_back);
        creation=(ImageView)findViewById(R.id.creation);
        // Unlike the tool tiles, this one opens My_Work and leaves no unchanged.
        creation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isLoaded is false while the request is still pending or has failed; in either
                // case the else branch navigates at once, so the user is not held up.
                if (interstitialAd.isLoaded()) {
                    // Navigation moves into onAdClosed, so the next screen opens only after the
                    // user dismisses the ad, not while the ad covers the screen.
                    interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(VideoEditor.this, My_Work.class);
                            startActivity(intent);
                        }
                    });
                    interstitialAd.show();

                }
                else {
                    Intent intent = new Intent(VideoEditor.this, My_Work.class);
                    startActivity(intent);
                }

            }
        });

        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the toolbar arrow through the overridden onBackPressed, so the arrow and
                // the system back key both reset Helper.isFromScreen and go to MainActivity.
                onBackPressed();
            }
        });

        videotomp3 = (ImageView) findViewById(R.id.videotomp3);
        videotomp3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is written before the ad check, so it is already set whether navigation
                // happens now or later in onAdClosed.
                no = 3;

                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                            startActivity(intent);
                        }
                    });
                    interstitialAd.show();

                }
                else {
                    Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                    startActivity(intent);
                }
            }
        });


        videotoaudio = (ImageView) findViewById(R.id.videotoaudio);
        videotoaudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the videotomp3 tile; only the stored code differs.
                no = 6;

                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                            startActivity(intent);
                        }
                    });
                    interstitialAd.show();

                }
                else {
                    Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                    startActivity(intent);
                }
            }
        });

        mute_video = (ImageView) findViewById(R.id.mute_video);
        mute_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow again, with code 4; every tool tile reaches SelectVideoActivity, and
                // only no tells the clicks apart.
                no = 4;

                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                            startActivity(intent);
                        }
                    });
                    interstitialAd.show();

                }
                else {
                    Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                    startActivity(intent);
                }
            }
        });
        videotogif = (ImageView) findViewById(R.id.videotogif);
        videotogif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                no = 5;

                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                            startActivity(intent);
                        }
                    });
                    interstitialAd.show();

                }
                else {
                    Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                    startActivity(intent);
                }
            }
        });

        rotatevideo = (ImageView) findViewById(R.id.rotatevideo);
        rotatevideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                no = 9;

                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                            startActivity(intent);
                        }
                    });
                    interstitialAd.show();

                }
                else {
                    Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                    startActivity(intent);
                }
            }
        });

        slowvideo = (ImageView) findViewById(R.id.slowvideo);
        slowvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                no = 7;

                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                            startActivity(intent);
                        }
                    });
                    interstitialAd.show();

                }
                else {
                    Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                    startActivity(intent);
                }
            }
        });

        fastvideo = (ImageView) findViewById(R.id.fastvideo);
        fastvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                no = 8;

                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                            startActivity(intent);
                        }
                    });
                    interstitialAd.show();

                }
                else {
                    Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                    startActivity(intent);
                }
            }
        });

        mirrorvideo = (ImageView) findViewById(R.id.mirrorvideo);
        mirrorvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror writes 11 while reverse, below, writes 10, so the codes follow neither
                // the layout nor the order of this method. Check all twelve values before choosing
                // a code for a new tile.
                no = 11;

                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                            startActivity(intent);
                        }
                    });
                    interstitialAd.show();

                }
                else {
                    Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                    startActivity(intent);
                }
            }
        });

        reversevideo = (ImageView) findViewById(R.id.reversevideo);
        reversevideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                no = 10;

                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                            startActivity(intent);
                        }
                    });
                    interstitialAd.show();

                }
                else {
                    Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                    startActivity(intent);
                }
            }
        });
        compress = (ImageView) findViewById(R.id.compress);
        compress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Compress writes 0, the same value no holds before any click, so a reader of no
                // cannot tell a compress click from no click at all.
                no = 0;

                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                            startActivity(intent);
                        }
                    });
                    interstitialAd.show();

                }
                else {
                    Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                    startActivity(intent);
                }
            }
        });
        trim = (ImageView) findViewById(R.id.trim);
        trim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                no = 1;

                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                            startActivity(intent);
                        }
                    });
                    interstitialAd.show();

                }
                else {
                    Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                    startActivity(intent);
                }
            }

        });
        convert = (ImageView) findViewById(R.id.convert);
        convert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                no = 2;

                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                            startActivity(intent);
                        }
                    });
                    interstitialAd.show();

                }
                else {
                    Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                    startActivity(intent);
                }

            }
        });

        // Runs last because it passes every field assigned above; called earlier, it would receive
        // views that have not been looked up yet.
        setSize();
    }


    /**
     * Hands each view a fixed pair of numbers through Helper.setSize, always with true as the last
     * argument.
     */
    private void setSize() {

        Helper.setSize(rl_toolbar, 1080, 150, true);
        Helper.setSize(rl_back, 75, 75, true);

        // All twelve tool tiles share 540 and 355. The creation tile below gets 1080 and 355,
        // which doubles the first value and matches the toolbar's first value.
        Helper.setSize(compress, 540, 355, true);
        Helper.setSize(trim, 540, 355, true);
        Helper.setSize(convert, 540, 355, true);
        Helper.setSize(mute_video, 540, 355, true);
        Helper.setSize(videotomp3, 540, 355, true);
        Helper.setSize(videotogif, 540, 355, true);
        Helper.setSize(videotoaudio, 540, 355, true);
        Helper.setSize(rotatevideo, 540, 355, true);
        Helper.setSize(slowvideo, 540, 355, true);
        Helper.setSize(fastvideo, 540, 355, true);
        Helper.setSize(mirrorvideo, 540, 355, true);
        Helper.setSize(reversevideo, 540, 355, true);
        Helper.setSize(creation, 1080, 355, true);

    }

    /**
     * Builds the interstitial and starts a single load. It runs once per onCreate, so each new
     * instance of this screen gets a fresh ad object.
     */
    private void loadInterstitial() {

        interstitialAd = new InterstitialAd(this);
        // The ad unit id comes from a string resource, so changing it needs no code change here.
        interstitialAd.setAdUnitId(getString(R.string.photo_videoeditore_intertial));

        // The request comes from ConsentSDK rather than being built directly with
        // AdRequest.Builder.
        AdRequest adRequest = ConsentSDK.getAdRequest(VideoEditor.this);
        // loadAd returns before the ad is ready; the click handlers use isLoaded later to check
        // readiness.
        interstitialAd.loadAd(adRequest);

    }

    /**
     * super is not called, so instead of returning to whatever screen lies below, back always
     * starts a new MainActivity.
     */
    @Override
    public void onBackPressed() {
        // isFromScreen is static on Helper, so this reset to 0 is visible to whichever screen
        // reads it next.
        Helper.isFromScreen = 0;
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // finish removes this screen, so pressing back from MainActivity does not return here.
        finish();
    }



    public void other() {
        Intent intent = new Intent(VideoEditor.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }




}
