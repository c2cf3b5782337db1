/*
 * Plays a chosen video next to a timeline whose two handles mark a trim range. A 100 ms timer
 * moves the timeline's play marker from the video's position, and dragging pauses playback and
 * seeks. The done option converts the handle positions to milliseconds and runs FFmpeg to copy
 * that range into a timestamped file under `FileUtils.tempFiles`. After a one-second delay, if
 * that file exists, `VideoEditorActivity` opens with its path and length, shown first behind an
 * interstitial ad when one has loaded. A banner ad loads on first layout, as on the video list.
 */
package com.gv.photovideoeditorwithsong.superfx.activities;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.gv.photovideoeditorwithsong.R;
import com.gv.photovideoeditorwithsong.superfx.views.axvideotimelineview.AXTimelineViewListener;
import com.gv.photovideoeditorwithsong.superfx.views.axvideotimelineview.AXVideoTimelineView;
import com.gv.photovideoeditorwithsong.util.FileUtils;
import com.gv.photovideoeditorwithsong.util.Helper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class VideoTrimmerActivity extends BaseActivity implements AXTimelineViewListener {


    private static final String TAG = "VideoTrimmerActivity";
    InterstitialAd interstitialAd;
    private boolean initialLayoutComplete = false;


    AXVideoTimelineView timeLineView;
    VideoView videoView;
    ImageView playPause;
    FFmpeg ffmpeg;
    String videoPath;
    /**
     * Trim bounds in milliseconds, set by the handle callbacks. A value of 0 is read by `option`
     * as "not yet set" and replaced by the handle's current position.
     */
    float startTime = 0, endTime = 0;
    /**
     * Video length in milliseconds from the prepared VideoView. It stays 0 until `onPrepared`, so
     * conversions before then give 0.
     */
    float maxDuration;
    boolean isVideoViewPrepared = false;
    /**
     * True while the user drags the timeline. Only then do play-progress callbacks seek the video.
     */
    boolean isDragging = false;
    /**
     * The single active progress timer, or null when none runs. `startTimer` and `cancelTimer`
     * keep at most one alive.
     */
    Timer timerTask;
    LinearLayout timelineViewContainer;
    private PublisherAdView admobadView;

    private FrameLayout adContainerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_trimmer);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Starts loading the interstitial early so that it may be ready by the time a trim
        // finishes.
        loadInterstitial();
        loadFFMpegBinary();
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

        timeLineView = findViewById(R.id.timeLineView);
        videoView = findViewById(R.id.videoView);
        playPause = findViewById(R.id.playPause);
        timelineViewContainer = findViewById(R.id.timeLineViewContainer);
        // Set by the video list screen under the same "videoPath" key.
        videoPath = getIntent().getStringExtra("videoPath");
        if (videoPath != null) {
            setSize();
            init();
        } else {
            // `context` here is BaseActivity's field, which `super.onCreate` has already set.
            Toast.makeText(context, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void setSize() {
        Helper.setSize(timelineViewContainer, 1090, 240, true);
    }

    private void init() {
        setHeader("Trimmer Activity");
        // The player and the timeline read the same file, so timeline fractions map onto the
        // player's duration.
        videoView.setVideoPath(videoPath);
        timeLineView.setVideoPath(new File(videoPath));
        timeLineView.setListener(this);
        timeLineView.setProgress(0);
        changeOptionButton(R.drawable.done);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                isVideoViewPrepared = true;
                maxDuration = videoView.getDuration();
                play();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Pausing at the end also stops the timer, so the marker stays at the end.
                pause();
            }
        });
    }

    /**
     * The play/pause icon is hidden while playing and shown again by `pause()`. The timer starts
     * only once playback has begun.
     */
    void play() {
        videoView.start();
        playPause.setImageResource(R.drawable.pause_video);
        playPause.setVisibility(View.INVISIBLE);
        startTimer();
    }

    void pause() {
        videoView.pause();
        playPause.setImageResource(R.drawable.play_video);
        playPause.setVisibility(View.VISIBLE);
        cancelTimer();
    }

    private void loadFFMpegBinary() {
    }

    /**
     * Any earlier timer is cancelled first, so repeated `play()` calls never stack timers. The new
     * timer fires immediately, then every 100 ms, on the Timer's own thread.
     */
    private void startTimer() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new Timer();
        timerTask.schedule(new TimerTask() {
            @Override
            public void run() {
                // Exceptions are caught and logged so that one failed update does not end the
                // timer thread's later runs.
                try {
                    float progress = videoView.getCurrentPosition();
                    float currentProgressPercent = getCurrentProgressPercent(progress, maxDuration);
                    timeLineView.setProgress(currentProgressPercent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "seek update error: ", e);
                }
            }
        }, 0, 100);
    }

    /**
     * Example: position 4500 ms of 18000 ms gives 0.25. Float division by a `max` of 0 gives
     * Infinity or NaN and does not throw.
     */
    float getCurrentProgressPercent(float position, float max) {
        return position / max;
    }

    /**
     * Example: 0.25 of 18000 ms gives 4500 ms. The cast truncates fractions of a millisecond, and
     * the result is 0 while `maxDuration` is still 0.
     */
    int percentageToDuration(float percentage) {
        return (int) (percentage * maxDuration);
    }

    private void cancelTimer() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        // Cleared so that a later `startTimer` or `cancelTimer` does not touch a cancelled Timer.
        timerTask = null;
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops its 100 ms updates from reaching the destroyed views.
        super.onDestroy();
        cancelTimer();
        if (admobadView != null) {
            admobadView.destroy();
        }
    }

    @Override
    public void onLeftProgressChanged(float progress) {
        startTime = percentageToDuration(progress);
    }

    @Override
    public void onRightProgressChanged(float progress) {
        endTime = percentageToDuration(progress);
        Log.i(TAG, "onRightProgressChanged: " + endTime);
    }

    @Override
    public void onDurationChanged(long duration) {
        Log.i(TAG, "onDurationChanged: " + duration);
    }

    /**
     * Ignored unless the user is dragging, so only user drags move the video position.
     */
    @Override
    public void onPlayProgressChanged(float playProgress) {
        if (isDragging)
            videoView.seekTo(percentageToDuration(playProgress));
    }

    /**
     * Drag start pauses and drag end always resumes playback, even if the video was paused before
     * the drag.
     */
    @Override
    public void onDraggingStateChanged(boolean dragging) {
        isDragging = dragging;
        if (dragging) {
            pause();
        } else {
            play();
        }
    }

    /**
     * Before the player is prepared, a toast is shown instead of controlling playback.
     */
    public void playPause(View v) {
        if (isVideoViewPrepared) {
            if (videoView.isPlaying()) {
                pause();
            } else {
                play();
            }

        } else {
            Toast.makeText(context, "Preparing video please wait", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Example: handles at 0.1 and 0.6 of a 20000 ms video give startTime 2000 and endTime 12000
     * when no handle callback has set them.
     */
    public void option(View v) {
        if (endTime == 0) {
            endTime = percentageToDuration(timeLineView.getRightProgress());
        }
        if (startTime == 0) {
            startTime = percentageToDuration(timeLineView.getLeftProgress());
        }
        trimVideo((long) (startTime), (long) (endTime));
    }

    /**
     * Shows a non-cancelable loading dialog with an animated image while FFmpeg cuts the range. On
     * success, the result is handed to the editor.
     */
    public void trimVideo(final long startMs, final long endMs) {
        final Dialog loadingDialog = new Dialog(context);
        loadingDialog.setContentView(R.layout.loading_dialog);
        loadingDialog.setCancelable(false);
        ImageView savingGifView = loadingDialog.findViewById(R.id.savingGifView);
        Glide.with(context).load(R.drawable.saving_gif).into(savingGifView);

        savingGifView.getLayoutParams().width = Helper.setWidth(400);

        // The timestamp has one-second resolution and uses the device's default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        final String outputVideoName = "trimmedVideo_" + simpleDateFormat.format(new Date()) + ".mp4";


        String outputVideoPath = FileUtils.tempFiles + "/" + outputVideoName;

        // Times are converted from ms to whole seconds by integer division. For example, startMs
        // 2500 and endMs 12900 give a start of 2 s and a length of 10 s. `-ss` is placed before
        // `-i` so the input is seeked, and `-codec copy` copies streams without re-encoding.
        String[] command = {"-ss", Helper.convertSecondsToTime(startMs / 1000), "-t", Helper.convertSecondsToTime((endMs - startMs) / 1000), "-accurate_seek", "-i", videoPath, "-codec", "copy", "-avoid_negative_ts", "1", outputVideoPath};

        // The dialog is shown before the async run starts, so the callback can always dismiss it.
        loadingDialog.show();
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int rc) {
                // A screen destroyed meanwhile (e.g. turned) has already lost the dialog's window.
                if (loadingDialog.isShowing() && !isDestroyed()) {
                    loadingDialog.dismiss();
                }
                // Only success continues. Cancellation does nothing, and any other code logs the
                // return code and shows a failure toast.
                if (rc == Config.RETURN_CODE_SUCCESS) {

                    // Waits one second, then checks that the output file exists before leaving
                    // this screen.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            File file = new File(outputVideoPath);
                            if (file.exists()) {
                                // When an interstitial has loaded, navigation waits for its
                                // `onAdClosed`. Otherwise the editor opens at once.
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdClosed() {
                                            Intent intent = new Intent(context, VideoEditorActivity.class);
                                            intent.putExtra("videoPath", outputVideoPath);
                                            // Passes the requested length in ms, not the length
                                            // rounded to whole seconds that FFmpeg was given.
                                            intent.putExtra("duration", endMs - startMs);
                                            startActivity(intent);

                                        }
                                    });
                                    interstitialAd.show();

                                }else {
                                    Intent intent = new Intent(context, VideoEditorActivity.class);
                                    intent.putExtra("videoPath", outputVideoPath);
                                    intent.putExtra("duration", endMs - startMs);
                                    startActivity(intent);

                                }
                            } else {
                                Toast.makeText(context, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, 1000);
                    // SUCCESS
                } else if (rc == Config.RETURN_CODE_CANCEL) {
                    // CANCEL
                } else {
                    Log.i("999999", String.format("Async command execution failed with returnCode=%d.", rc));
                    Toast.makeText(context, "Failed to trim video", Toast.LENGTH_SHORT).show();
                }
            }
        });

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
        admobadView.setAdUnitId(getString(R.string.photo_fxtrimmner_banner));
        admobadView.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));
// Remove the current AdView object if there's one that was created previously.
        adContainerView.removeAllViews();
        adContainerView.addView(admobadView);

        admobadView.setAdSizes(adSize);


        // The request marks the given hashed device ID as a test device.
        PublisherAdRequest request = new PublisherAdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();

        // Start loading the ad in the background.
        admobadView.loadAd(request);
    }

    /**
     * Converts the container width (or the screen width before layout) from pixels to dp for the
     * adaptive banner. For example, 1080 px at density 3.0 gives 360 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);
    }

    /**
     * Loads one interstitial per activity with a request built by `ConsentSDK`. Nothing here loads
     * another after it is shown.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.photo_fxtrimmer_intertial));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(VideoTrimmerActivity.this));
    }
}
