/*
 * Plays one saved video whose path arrives in the launching intent, with a seek bar, play/pause
 * controls, a fullscreen toggle for non-square videos, and share and delete actions. onCreate
 * reads the intent extras, updates a rate-prompt counter in shared preferences, and picks the
 * screen orientation from the path. It then loads ads, binds the views and prepares the VideoView,
 * which starts playing by itself once ready. Position flows from the player to the seek bar
 * through a runnable reposted every 100 ms on one shared Handler, and user drags flow back through
 * onProgressChanged. Share, delete and back each pause playback and, when an interstitial is
 * already loaded, show it first and run their action only after it closes. Back finally routes to
 * a screen chosen by fromActivity and two boolean extras, sometimes through a rate dialog.
 */
package com.gv.photovideoeditorwithsong;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.gv.photovideoeditorwithsong.util.Helper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Activity that is its own seek bar listener, so drags on seekVideo arrive in onProgressChanged
 * below.
 */
public class VideoViewActivity extends Activity implements SeekBar.OnSeekBarChangeListener {
    /**
     * Request code compared in onActivityResult.
     */
    private static final int RESULT_FROM_SHARE = 99;
    LinearLayout LinearLayoutadContainer, videoViewConainter;
    ImageView fullscreen, imgDeleteVideo, ivBtnBack, ivBtnNext, ivBtnPreview, ivBtnPreview2;
    RelativeLayout VideoViewRelative, layoutToolbar;
    LinearLayout seek_bar_container;
    /**
     * Created with the activity on the main thread, so seekrunnable runs there and may touch
     * views; the same instance must be used to post and to remove callbacks.
     */
    Handler handler = new Handler();
    InterstitialAd interstitialAd;
    ProgressDialog pd = null;
    Context mContext;
    /**
     * Length of the loaded video in milliseconds, set in onPrepared; it is also the seek bar
     * maximum, so progress values are milliseconds.
     */
    int duration = 0;
    int pos;
    String videoPath;
    TextView tvSeekLeft, tvSeekRight;
    SeekBar seekVideo;
    /**
     * Replaced in onCreate by the "fromactivity" extra, which can be null, so every later use must
     * handle null.
     */
    String fromActivity = "";
    boolean isVgood = true;
    /**
     * Holds "rateDialogCount" and "lastRated", which together decide whether the rate dialog
     * appears on back.
     */
    SharedPreferences preferences;
    VideoView videoview;
    /**
     * This is the container's own LayoutParams object, not a copy, so setFullScreen changes its
     * weight in place and both modes use the same object.
     */
    LinearLayout.LayoutParams originallayoutParams;

    /**
     * Polling loop for the seek bar: each run copies the current position into the bar and label,
     * then reposts itself 100 ms later. It stops on its own on the first tick after playback
     * stops, because it only reposts while isPlaying() is true.
     */
    Runnable seekrunnable = new Runnable() {
        public void run() {
            if (videoview != null && videoview.isPlaying()) {
                int currentPos = videoview.getCurrentPosition();
                seekVideo.setProgress(currentPos);
                try {
                    // Example: a position of 125000 ms shows as "02:05".
                    tvSeekLeft.setText("" + formatTimeUnit(currentPos));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                handler.postDelayed(seekrunnable, 100);
            }
        }
    };
    /**
     * Shared by the video area and both play buttons, so a tap on any of them toggles between
     * pause and play. Pausing removes the pending seek update; starting posts a new one, which is
     * the only thing that restarts the polling loop.
     */
    View.OnClickListener onclickPreview = new View.OnClickListener() {
        public void onClick(View view) {
            if (videoview != null) {
                if (videoview.isPlaying()) {
                    videoview.pause();
                    videoview.invalidate();
                    ivBtnPreview.setVisibility(View.VISIBLE);
                    ivBtnPreview.setImageResource(R.drawable.play_video);
                    ivBtnPreview2.setImageResource(R.drawable.prev_play);
                    handler.removeCallbacks(seekrunnable);
                } else {
                    videoview.start();
                    ivBtnPreview.setVisibility(View.GONE);
                    ivBtnPreview.setImageResource(R.drawable.pause);
                    ivBtnPreview2.setImageResource(R.drawable.pause);
                    handler.postDelayed(seekrunnable, 100);
                }
            }
        }
    };
    /**
     * In the shown code this is run directly from other() for "vmaker", not posted, so it executes
     * at once.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            // Clears any queued post of this runnable, so it cannot run a second time after the
            // screen has already been left.
            handler.removeCallbacks(runnable);
            if (fromActivity.equals("vmaker")) {
                Intent intent = new Intent(VideoViewActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else if (fromActivity.equals("other")) {
                finish();
            }

        }
    };
    /**
     * Share button handler: pauses the video, then sends the file through the system chooser,
     * after the interstitial if one is ready.
     */
    View.OnClickListener onclickShare = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (videoview != null) {
                // Only the play state and icons are reset here; the seek runnable stops itself on
                // its next tick because the video is no longer playing.
                if (videoview.isPlaying()) {
                    videoview.pause();
                    videoview.invalidate();
                    ivBtnPreview.setVisibility(View.VISIBLE);
                    ivBtnPreview.setImageResource(R.drawable.play_video);
                    ivBtnPreview2.setImageResource(R.drawable.prev_play);
                }
            }
            // The listener is attached right before show(), so sharing happens only when the user
            // closes the ad; if no ad has finished loading yet, sharing starts at once in the else
            // branch.
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        File file = new File(videoPath);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            // The text carries the share message, the app name and a store link
                            // built from the package name.
                            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_msg) + " " + getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + getPackageName());
                            // From API 23 up the file is offered through a FileProvider content
                            // Uri; the authority string must match a provider declared for this
                            // app, or getUriForFile throws.
                            Uri uri = FileProvider.getUriForFile(VideoViewActivity.this, "com.gv.photovideoeditorwithsong.provider", file);
                            intent.setType("video/*");
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            startActivity(Intent.createChooser(intent, "Share video using"));
                        } else {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.putExtra(intent.EXTRA_TEXT, getString(R.string.share_msg) + " " + getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + getPackageName());
                            // Below API 23 a plain file Uri is shared instead of a content Uri.
                            Uri uri = Uri.fromFile(file);
                            intent.setType("video/*");
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            startActivity(Intent.createChooser(intent, "Share image using"));
                        }
                    }
                });
                interstitialAd.show();
            } else {
                File file = new File(videoPath);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_msg) + " " + getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + getPackageName());
                    Uri uri = FileProvider.getUriForFile(VideoViewActivity.this, "com.gv.photovideoeditorwithsong.provider", file);
                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(intent, "Share video using"));
                } else {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(intent.EXTRA_TEXT, getString(R.string.share_msg) + " " + getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + getPackageName());
                    Uri uri = Uri.fromFile(file);
                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(intent, "Share image using"));
                }
            }
        }
    };
    /**
     * Delete button handler: pauses playback, then asks for confirmation in a custom dialog, after
     * the interstitial if one is ready.
     */
    View.OnClickListener onclickDelete = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (videoview != null) {
                if (videoview.isPlaying()) {
                    videoview.pause();
                    videoview.invalidate();
                    ivBtnPreview.setVisibility(View.VISIBLE);
                    ivBtnPreview.setImageResource(R.drawable.play_video);
                    ivBtnPreview2.setImageResource(R.drawable.prev_play);
                }
            }
            // Same ad gating as sharing: the confirmation dialog opens from onAdClosed when an ad
            // is loaded, otherwise immediately below.
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // mContext is assigned in onCreate before this listener can fire, so it
                        // refers to this activity.
                        final Dialog dialog = new Dialog(mContext, R.style.Theme_Transparent);
                        dialog.setContentView(R.layout.glen_valey_delete_video_dialog);
                        ConstraintLayout main_lay = dialog.findViewById(R.id.main_lay);
                        TextView txttitle = (TextView) dialog.findViewById(R.id.title);

                        TextView txt = (TextView) dialog.findViewById(R.id.txt);
                        View rate_line = dialog.findViewById(R.id.rate_line);
                        ImageView cancel = (ImageView) dialog.findViewById(R.id.tvCancel);
                        ImageView ok = (ImageView) dialog.findViewById(R.id.tvok);
                        // Helper receives fixed sizes and margins; the same values are used for
                        // the rate dialog in show_exit_dialog.
                        Helper.setSize(main_lay, 927, 494);
                        Helper.setSize(rate_line, 631, 2);
                        Helper.setSize(cancel, 233, 82);
                        Helper.setSize(ok, 233, 82);
                        Helper.setMargin(txttitle, 0, 30, 0, 0);
                        Helper.setMargin(rate_line, 0, 30, 0, 0);
                        Helper.setMargin(txt, 0, 30, 0, 0);
                        // Back or a tap outside closes the dialog without deleting anything.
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
                                File file = new File(videoPath);
                                // The file is deleted first, then its MediaStore row is removed by
                                // matching the DATA column, then the screen returns to
                                // MainActivity, even if the row could not be removed. If the file
                                // no longer exists, nothing happens beyond closing the dialog.
                                if (file.exists()) {
                                    try {
                                        file.delete();
                                        getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{videoPath});
                                    } catch (Exception e) {
                                    }
                                    Intent intent = new Intent(VideoViewActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        });

                    }
                });
                interstitialAd.show();
            } else {
                // Same confirmation dialog as in the ad branch, shown directly because no
                // interstitial is loaded.
                final Dialog dialog = new Dialog(mContext, R.style.Theme_Transparent);
                dialog.setContentView(R.layout.glen_valey_delete_video_dialog);
                ConstraintLayout main_lay = dialog.findViewById(R.id.main_lay);
                TextView txttitle = (TextView) dialog.findViewById(R.id.title);

                TextView txt = (TextView) dialog.findViewById(R.id.txt);
                View rate_line = dialog.findViewById(R.id.rate_line);
                ImageView cancel = (ImageView) dialog.findViewById(R.id.tvCancel);
                ImageView ok = (ImageView) dialog.findViewById(R.id.tvok);
                Helper.setSize(main_lay, 927, 494);
                Helper.setSize(rate_line, 631, 2);
                Helper.setSize(cancel, 233, 82);
                Helper.setSize(ok, 233, 82);
                Helper.setMargin(txttitle, 0, 30, 0, 0);
                Helper.setMargin(rate_line, 0, 30, 0, 0);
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
                        File file = new File(videoPath);
                        // Same steps as the confirm button in the ad branch: delete the file,
                        // remove its MediaStore row by path, then open MainActivity and finish; a
                        // missing file only closes the dialog.
                        if (file.exists()) {
                            try {
                                file.delete();
                                getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{videoPath});
                            } catch (Exception e) {
                            }
                            Intent intent = new Intent(VideoViewActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                });

            }
        }
    };
    /**
     * Read only in other() when fromActivity is null; it then chooses MainActivity over
     * VideoEditor.
     */
    boolean fromVideoMaker = false;
    boolean isFullScreen = false;
    private AdView adView;
    /**
     * Read only in other() when fromActivity is null, where it is checked before fromVideoMaker.
     */
    private boolean fromMyCreation = false;
    View.OnClickListener onclickBack = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };
    private boolean isSquare = false;
    /**
     * Starts true and is recomputed in onCreate only when fromActivity is present.
     */
    boolean shouldShowRateDialog = true;

    /**
     * Minutes are whole minutes and seconds are the remainder. Example: 125000 ms gives 2 minutes
     * and 125 − 120 = 5 seconds, so "02:05". Minutes do not wrap at an hour, so 3725000 ms gives
     * "62:05".
     */
    public static String formatTimeUnit(long timeInMilliseconds) throws ParseException {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(timeInMilliseconds),
                TimeUnit.MILLISECONDS.toSeconds(timeInMilliseconds) - TimeUnit.MINUTES
                        .toSeconds(TimeUnit.MILLISECONDS
                                .toMinutes(timeInMilliseconds)));
    }

    /**
     * Uses videoview without a null check, so it relies on onCreate having bound the views. The
     * seek runnable is not removed here; it stops by itself because the video is no longer
     * playing.
     */
    protected void onPause() {
        videoview.pause();
        videoview.invalidate();
        ivBtnPreview.setVisibility(View.VISIBLE);
        ivBtnPreview.setImageResource(R.drawable.play_video);
        ivBtnPreview2.setImageResource(R.drawable.prev_play);
        super.onPause();
    }

    /**
     * Order matters: orientation is requested before setContentView, ads are set up once the
     * layout exists, and FindByID must run before initVideoView and setSize, which use the bound
     * views.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears all notifications posted by this app when the player opens.
        NotificationManagerCompat.from(this).cancelAll();
        preferences = getSharedPreferences("rateDialogPrefs", Context.MODE_PRIVATE);
        // Keeps the display on during playback; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Precondition: "videourl" must be present, because the path is used without a null check
        // in the orientation checks and in initVideoView.
        videoPath = getIntent().getStringExtra("videourl");
        fromActivity = getIntent().getStringExtra("fromactivity");
        pos = getIntent().getIntExtra("premiumAnimationpostion", 0);
        fromVideoMaker = getIntent().getBooleanExtra("fromVideoMaker", false);
        fromMyCreation = getIntent().getBooleanExtra("fromMyCreation", false);
        Log.i("POIU", "onCreate: " + fromVideoMaker);
        // The stored count persists across launches and only grows for the three sources counted
        // below.
        int count = preferences.getInt("rateDialogCount", 0);
        boolean lastRated = preferences.getBoolean("lastRated", false);
        // Needed because a switch on a null String throws; with no source the counter is left
        // alone and shouldShowRateDialog stays true.
        if (fromActivity != null) {
            switch (fromActivity) {
                case "superfx":
                    count++;
                    break;
                case "Offscreen":
                    count++;
                    break;
                case "fromeditVideo":
                    count++;
                    break;
            }
            // Written back even when unchanged, for example for "vmaker" or "other".
            preferences.edit().putInt("rateDialogCount", count).apply();
            if (lastRated) {
                // After a rating, the dialog only appears when the count is a multiple of 5.
                // Example: a stored 9 becomes 10, 10 % 5 == 0, so it shows; on the next counted
                // visit 11 does not.
                shouldShowRateDialog = (count % 5) == 0;
            } else {
                shouldShowRateDialog = true;

            }
        }

        // Folder names are checked in order Square, .Portrait, Landscape, so a path containing
        // more than one of them takes the first match.
        if (videoPath.indexOf("/Square/") != -1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Log.e("", " ==1= ");
        } else if (videoPath.indexOf("/.Portrait/") != -1) {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Log.e("", " ==1= ");
        } else if (videoPath.indexOf("/Landscape/") != -1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            Log.e("", " ==2= ");
        } else {
            Log.e("", " ==3= ");

            // Precondition for the check below: the path must have at least five characters.
            int len = videoPath.length();

            // The character just before a four-character extension marks a landscape video
            if (videoPath.charAt(len - 5) == 'l') {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        // The layout is set only after the orientation request.
        setContentView(R.layout.glen_valey_activity_view);
        LinearLayoutadContainer = findViewById(R.id.banner_container);
        initBannerAd();
        loadInterstitial();
        // Set after the ads are started but before any dialog can use it.
        mContext = this;
        FindByID();
        initVideoView();
        setSize();
    }

    /**
     * Gives the toolbar, buttons, seek row and labels fixed sizes and margins through Helper; runs
     * after FindByID so none of the views are null.
     */
    private void setSize() {
        Helper.setSize(layoutToolbar, 1080, 150);
        Helper.setSize(ivBtnBack, 75, 75);
        Helper.setSize(ivBtnNext, 75, 75);
        Helper.setSize(imgDeleteVideo, 75, 75);
        Helper.setSize(ivBtnPreview2, 75, 75);
        Helper.setSize(ivBtnPreview, 140, 140, true);
        Helper.setSize(seek_bar_container, 1080, 100);
        Helper.setSize(fullscreen, 122, 122, true);
        Helper.setMargin(ivBtnPreview2, 25, 0, 0, 0);
        Helper.setMargin(tvSeekLeft, 45, 0, 0, 0);
        Helper.setMargin(seekVideo, 25, 0, 28, 0);
        Helper.setMargin(tvSeekRight, 0, 0, 13, 0);
    }

    /**
     * Looks up every view and attaches the handlers, so it must run before anything that reads
     * these fields.
     */
    private void FindByID() {
        videoViewConainter = findViewById(R.id.linearLayout);
        fullscreen = (ImageView) findViewById(R.id.full_screen_button);
        seek_bar_container = (LinearLayout) findViewById(R.id.seek_bar_container);
        layoutToolbar = (RelativeLayout) findViewById(R.id.layoutToolbar);
        ivBtnBack = (ImageView) findViewById(R.id.ivBtnBack);
        // Back in the toolbar takes the same path as the system back key.
        ivBtnBack.setOnClickListener(onclickBack);
        ivBtnNext = (ImageView) findViewById(R.id.ivBtnNext);
        ivBtnNext.setOnClickListener(onclickShare);
        imgDeleteVideo = (ImageView) findViewById(R.id.imgDeleteVideo);
        imgDeleteVideo.setOnClickListener(onclickDelete);
        VideoViewRelative = (RelativeLayout) findViewById(R.id.VideoViewRelative);
        // The whole video area also toggles play and pause.
        VideoViewRelative.setOnClickListener(onclickPreview);
        videoview = (VideoView) findViewById(R.id.vvScreen);
        ivBtnPreview = (ImageView) findViewById(R.id.ivBtnPreview);
        ivBtnPreview.setOnClickListener(onclickPreview);
        ivBtnPreview2 = (ImageView) findViewById(R.id.ivBtnPreview2);
        ivBtnPreview2.setOnClickListener(onclickPreview);
        seekVideo = (SeekBar) findViewById(R.id.seekVideo);
        // Routes drags to onProgressChanged in this activity.
        seekVideo.setOnSeekBarChangeListener(this);
        tvSeekLeft = (TextView) findViewById(R.id.tvSeekLeft);
        tvSeekRight = (TextView) findViewById(R.id.tvSeekRight);
    }

    /**
     * Loads the video into the VideoView, decides from its metadata whether the fullscreen toggle
     * is offered, and installs the prepare, error and completion listeners that drive the
     * controls.
     */
    private void initVideoView() {
        try {
            // If parsing the path as a Uri fails, the raw path is passed instead.
            videoview.setVideoURI(Uri.parse(videoPath));
        } catch (Exception e) {
            videoview.setVideoPath(videoPath);
        }
        MediaMetadataRetriever mmr = null;
        int videoHeight = 0;
        int videoWidth = 0;
        // Reads width and height from the file's metadata. Any failure leaves both at 0, and the
        // inner try blocks keep a failed release, or a retriever that was never created, from
        // escaping.
        try {
            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(videoPath);
            videoWidth = Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            try {
                mmr.release();
            } catch (Exception e) {
            }
        } catch (Exception e) {
            try {
                mmr.release();
            } catch (Exception e1) {
            }
        }

        // Square videos get no fullscreen button. When metadata could not be read, 0 == 0 also
        // lands here, so the button is hidden.
        if (videoWidth == videoHeight) {
            fullscreen.setVisibility(View.GONE);
            isSquare = true;
        } else {
            fullscreen.setVisibility(View.VISIBLE);
            isSquare = false;
        }

        // Captured before any toggle, so setFullScreen always changes this same object.
        originallayoutParams = (LinearLayout.LayoutParams) videoViewConainter.getLayoutParams();
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            // Resets the bar and labels, sets the bar maximum to the duration so one progress unit
            // is one millisecond, then starts playback and the polling loop without waiting for a
            // tap.
            public void onPrepared(MediaPlayer mp) {
                seekVideo.setProgress(0);
                tvSeekLeft.setText("00:00");
                duration = mp.getDuration();
                seekVideo.setMax(duration);
                try {
                    tvSeekRight.setText("" + formatTimeUnit(duration));
                } catch (Exception e) {
                }
                isVgood = true;

                videoview.start();
                ivBtnPreview.setVisibility(View.GONE);
                ivBtnPreview.setImageResource(R.drawable.pause);
                ivBtnPreview2.setImageResource(R.drawable.pause);
                handler.postDelayed(seekrunnable, 100);
            }
        });
        // Shows a toast and stops the polling loop. Returning true marks the error as handled, so
        // the completion listener is not called for it.
        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                isVgood = false;
                Toast.makeText(mContext, "Video Player Supporting issue.", Toast.LENGTH_SHORT).show();
                try {
                    handler.removeCallbacks(seekrunnable);
                } catch (Exception e) {
                }
                return true;
            }
        });
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            // Puts the controls back into the stopped state and moves the bar and left label back
            // to zero.
            public void onCompletion(MediaPlayer mp) {
                ivBtnPreview.setVisibility(View.VISIBLE);
                ivBtnPreview.setImageResource(R.drawable.play_video);
                ivBtnPreview2.setImageResource(R.drawable.prev_play);
                seekVideo.setProgress(0);
                tvSeekLeft.setText("00:00");
                handler.removeCallbacks(seekrunnable);
            }
        });
    }

    /**
     * When a result arrives with request code 99, MainActivity is started with clear-top; this
     * activity is not finished here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_FROM_SHARE) {
            Intent intent = new Intent(VideoViewActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Replaces the default back behaviour: playback is paused, then other() decides where to go,
     * after the interstitial closes if one is loaded. The default back only happens inside other()
     * for "fromeditVideo".
     */
    public void onBackPressed() {
        if (videoview != null) {
            if (videoview.isPlaying()) {
                videoview.pause();
                videoview.invalidate();
                ivBtnPreview.setVisibility(View.VISIBLE);
                ivBtnPreview.setImageResource(R.drawable.play_video);
                ivBtnPreview2.setImageResource(R.drawable.prev_play);
            }
        }
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    other();
                }
            });
            interstitialAd.show();
        } else {
            other();
        }

    }

    /**
     * adView is created in onCreate, so it is not null here; destroying it releases the banner
     * before the activity goes away.
     */
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        adView.destroy();
        super.onDestroy();
    }

    /**
     * Only user drags seek the player; the updates from seekrunnable come in with fromUser false,
     * which stops the bar from seeking the video it is following.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            videoview.seekTo(progress);
            try {
                tvSeekLeft.setText("" + formatTimeUnit(progress));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * The ad starts loading in the background, so isLoaded() stays false until it finishes and
     * early taps on share, delete or back go ahead without an ad. Each ad waits until its close
     * handler runs.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getString(R.string.photo_videoview_intertial));
        // The request is built by the consent library from this activity.
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Adds the banner to the container that setFullScreen hides and shows, then starts loading it.
     */
    private void initBannerAd() {
        adView = new AdView(this, getResources().getString(R.string.banner), AdSize.BANNER_HEIGHT_90);
        ((LinearLayout) findViewById(R.id.banner_container)).addView(adView);
        adView.loadAd();
    }

    /**
     * This picks the destination after back. "other" opens Slideshow_List. "superfx" and
     * "Offscreen" go through the rate prompt to Slideshow_List. "fromeditVideo" uses the default
     * back, "vmaker" returns to MainActivity. Any other non-null value does nothing. With no fromActivity, fromMyCreation takes
     * precedence over fromVideoMaker.
     */
    public void other() {
        // A null source skips the switch, which would throw on null, and falls through to the
        // boolean extras.
        if (fromActivity != null) {
            switch (fromActivity) {
                case "other":
                    Intent intent = new Intent(this, Slideshow_List.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    break;
                case "superfx":
                    // Both callers pass true, so after the rate dialog, or without it, the next
                    // screen is Slideshow_List through openMainCreation.
                    show_exit_dialog(true);


                    break;
                case "Offscreen":
                    show_exit_dialog(true);

                    break;
                case "fromeditVideo":
                    super.onBackPressed();
                    break;
                case "vmaker":
                    // Called directly: it dismisses the progress dialog if showing, then opens
                    // MainActivity with clear-top and finishes.
                    runnable.run();
                    break;
            }
        } else {
            // Example: with no source and both flags false the user goes to VideoEditor; with only
            // fromVideoMaker true, to MainActivity.
            if (fromMyCreation) {
                Intent intent = new Intent(VideoViewActivity.this, My_Work.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else if (!fromVideoMaker) {
                Intent intent = new Intent(VideoViewActivity.this, VideoEditor.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(VideoViewActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

            }
        }

    }

    /**
     * Offers a rating before leaving when shouldShowRateDialog is true, otherwise leaves at once.
     * isMain picks Slideshow_List when true and My_Work when false.
     */
    public void show_exit_dialog(final boolean isMain) {

        if (shouldShowRateDialog) {
            final View view = getLayoutInflater().inflate(R.layout.glen_valey_rate_dialog, null);
            final Dialog mBottomSheetDialog = new Dialog(this, R.style.MaterialDialogSheet);
            mBottomSheetDialog.setContentView(view);
            mBottomSheetDialog.setCancelable(true);
            ConstraintLayout main_lay = view.findViewById(R.id.main_lay);
            TextView txttitle = (TextView) view.findViewById(R.id.title);

            TextView txt = (TextView) view.findViewById(R.id.txt);
            View rate_line = view.findViewById(R.id.rate_line);
            ImageView cancel = (ImageView) view.findViewById(R.id.cancel);
            ImageView ok = (ImageView) view.findViewById(R.id.ok);
            Helper.setSize(main_lay, 927, 494);
            Helper.setSize(rate_line, 631, 2);
            Helper.setSize(cancel, 233, 82);
            Helper.setSize(ok, 233, 82);
            Helper.setMargin(txttitle, 0, 30, 0, 0);
            Helper.setMargin(rate_line, 0, 30, 0, 0);
            Helper.setMargin(txt, 0, 30, 0, 0);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rating sets lastRated, so later visits only prompt on every fifth counted
                    // visit.
                    preferences.edit().putBoolean("lastRated", true).apply();
                    try {
                        // The market scheme opens the store app; if no app handles it, the store's
                        // web page is opened instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    } catch (Exception e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                    mBottomSheetDialog.dismiss();

                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining clears lastRated, so the prompt shows again on the next counted
                    // visit.
                    preferences.edit().putBoolean("lastRated", false).apply();
                    mBottomSheetDialog.dismiss();

                    if (isMain) {
                        openMainCreation();
                    } else {
                        openSecondaryCreation();
                    }

                }
            });
            // Runs for back or a tap outside the dialog; it acts like declining.
            mBottomSheetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    preferences.edit().putBoolean("lastRated", false).apply();
                    if (isMain) {
                        openMainCreation();
                    } else {
                        openSecondaryCreation();
                    }
                }
            });
            // This runs on every dismissal, including after ok. Choosing to rate therefore still
            // moves on to the next screen. Declining or cancelling has already moved on, so the
            // screen is finishing and the next one is not opened twice.
            mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (isFinishing()) {
                        return;
                    }
                    if (isMain) {
                        openMainCreation();
                    } else {
                        openSecondaryCreation();
                    }

                }
            });
            mBottomSheetDialog.show();
        } else {

            // No prompt: leave straight to the chosen screen.
            if (isMain) {
                openMainCreation();
            } else {
                openSecondaryCreation();
            }


        }


    }

    /**
     * Opens Slideshow_List on top with clear-top and finishes, so back does not return to this
     * player.
     */
    void openMainCreation() {
        Intent intent = new Intent(VideoViewActivity.this, Slideshow_List.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Same as openMainCreation but opens My_Work.
     */
    void openSecondaryCreation() {
        Intent intent = new Intent(VideoViewActivity.this, My_Work.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Public with a View parameter, the usual form for a click handler set in the layout. Each
     * call flips between fullscreen and normal by changing the container weight.
     */
    public void setFullScreen(View v) {

        // Hides the banner first; only the exit-fullscreen branch shows it again.
        LinearLayoutadContainer.setVisibility(View.GONE);

        if (isFullScreen) {
            isFullScreen = false;

            LinearLayoutadContainer.setVisibility(View.VISIBLE);
            // Example: the first tap sets weight 10 and keeps the banner hidden; the second tap
            // sets 6.15 and shows the banner again.
            originallayoutParams.weight = 6.15f;
            fullscreen.setImageResource(R.drawable.preview_full_screen_button);
            videoViewConainter.setLayoutParams(originallayoutParams);
        } else {
            isFullScreen = true;


            originallayoutParams.weight = 10.00f;
            fullscreen.setImageResource(R.drawable.preview_shrink_screen_button);
            videoViewConainter.setLayoutParams(originallayoutParams);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
