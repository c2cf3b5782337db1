/*
 * Plays one audio file whose path arrives as an Intent extra, with a seek bar, elapsed and total
 * time labels, and buttons to pause, share or delete the file. onCreate prepares a MediaPlayer
 * synchronously and starts it at once. Two Handler loops keep the seek bar in step: seekrunnable
 * every 100 ms on mHandler, which also updates the time labels, and playCycle every second on
 * handler; each one stops rescheduling itself once playback stops. Share and delete pause playback
 * first and, when an interstitial ad has loaded, act only after the ad closes. A SharedPreferences
 * counter, raised for some launch sources, decides whether show_exit_dialog shows a rating prompt
 * before opening the saved-work list.
 */
package com.gv.photovideoeditorwithsong;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.gv.photovideoeditorwithsong.util.Helper;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class AudioPlayer extends Activity {
    /**
     * Source bitmap for the seek bar thumb; onCreate scales it to a w by w square.
     */
    Bitmap seek_point;
    MediaPlayer mp;
    SeekBar seekbar;
    TextView prog, total;
    TextView title;
    ImageView back;
    ImageView share;
    ImageView btnDel;
    RelativeLayout header;
    /**
     * Drives the one-second playCycle loop; lifecycle methods cancel that loop through the
     * runnable field.
     */
    Handler handler;
    String path;
    TextView audioname;
    ImageView circleImage, play, img_bg;
    AdView adView;
    /**
     * Drives the 100 ms seekrunnable loop; the play button and the seek bar listeners post to it
     * and remove from it.
     */
    Handler mHandler;
    /**
     * Set by onPause, onDestroy and onBackPressed and cleared by onResume; while true,
     * seekrunnable does no work and does not reschedule itself.
     */
    boolean pause = false;
    /**
     * Thumb edge in pixels, scaled from 56 on a 1080-wide reference. On a 720 px wide screen, 720
     * * 56 / 1080 = 37 after integer division.
     */
    int w;
    boolean fromMyCreation = false;
    SharedPreferences preferences;
    /**
     * Launch source from the "fromactivity" extra. It controls the rating counter in onCreate and
     * the branch taken in onBackPressed.
     */
    String fromActivity;
    ConstraintLayout bottom_bg;

    /**
     * Removes the media index row for a file, so the deleted file stops showing in apps that query
     * MediaStore.
     */
    public static void deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) {
        String canonicalPath;
        try {
            // The canonical path resolves symlinks and "..". If that fails, the absolute path is
            // the fallback.
            canonicalPath = file.getCanonicalPath();
        } catch (final IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        final Uri uri = MediaStore.Files.getContentUri("external");
        // Matches the DATA column exactly and returns how many rows were removed.
        final int result = contentResolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[] { canonicalPath });
        // Zero rows means the index may hold the unresolved form of the path. That form is tried
        // only when it differs from the one just used, so the same query never runs twice.
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[] { absolutePath });
            }
        }
    }

    @SuppressLint("NewApi")
    public static String formatTimeUnit(long millis) throws ParseException {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * Created and loaded in loadInterstitial. The share and delete handlers check isLoaded and
     * fall back to acting at once when no ad is ready.
     */
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jsrbrlwoe_audio_player);
        // The ad request starts here so the ad has time to load before the user taps share or
        // delete.
        loadInterstitial();
        // Keeps the display on while this screen is visible, so playback is not interrupted by the
        // screen timing out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        btnDel = findViewById(R.id.delete);
        share = findViewById(R.id.share);
        title = findViewById(R.id.title);
        Utils.setFont(this, title);

        total = findViewById(R.id.total);
        prog = findViewById(R.id.prog);
        play = findViewById(R.id.play);
        seekbar = findViewById(R.id.pos);
        handler = new Handler();
        path = getIntent().getStringExtra("path");
        fromMyCreation = getIntent().getBooleanExtra("fromMyCreation", false);
        if (path != null) {
            file = new File(path);
        }
        // rateDialogCount and lastRated persist across launches and decide when show_exit_dialog
        // shows the rating prompt.
        preferences = getSharedPreferences("rateDialogPrefs", Context.MODE_PRIVATE);
        int count = preferences.getInt("rateDialogCount", 0);
        boolean lastRated = preferences.getBoolean("lastRated", false);
        fromActivity = getIntent().getStringExtra("fromactivity");
        // With no "fromactivity" extra, the counter is not saved and shouldShowRateDialog stays
        // false.
        if (fromActivity != null) {
            switch (fromActivity) {
                case "superfx":
                case "Offscreen":
                case "fromeditVideo":
                    // Only these three sources raise the count. Any other non-null source saves
                    // the count unchanged.
                    count++;
                    break;
            }
            preferences.edit().putInt("rateDialogCount", count).apply();
            if (lastRated) {
                // After a rating, the prompt returns only on every fifth counted launch. For
                // example, a stored 4 raised by "superfx" becomes 5, and 5 % 5 == 0 gives true.
                shouldShowRateDialog = count % 5 == 0;
            } else {
                // If the user has not rated, the prompt is due on every launch that carries a
                // source.
                shouldShowRateDialog = true;
            }
        }
        mp = new MediaPlayer();
        seek_point = BitmapFactory.decodeResource(getResources(), R.drawable.thambha);
        w = (getResources().getDisplayMetrics().widthPixels * 56) / 1080;
        seekbar.setThumb(new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(seek_point, w, w, false)));
        mHandler = new Handler();
        try {
            mp.reset();
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setDataSource(getApplicationContext(), Uri.parse(path));
            // prepare() blocks until the file is ready, so getDuration below already returns the
            // real length in milliseconds.
            mp.prepare();
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    mHandler.postDelayed(seekrunnable, 100);
                }
            });
            mp.start();
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    seekbar.setProgress(0);
                    mp.seekTo(0);
                    play.setBackgroundResource(R.drawable.prev_play);
                    prog.setText("00:00");
                }
            });
            // The seek bar range is in milliseconds, so progress values go straight to seekTo.
            seekbar.setMax(mp.getDuration());
            seekbar.setProgress(0);
            seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only drags by the user seek. The setProgress calls from both update loops
                    // report fromUser as false, so the loops never seek the player.
                    if (fromUser)
                        try {
                            mp.seekTo(progress);
                        } catch (Exception e) {

                        }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Stops the 100 ms loop while the finger is down, so the thumb does not jump
                    // back to the playing position during a drag.
                    mHandler.removeCallbacks(seekrunnable);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // On release, playback restarts if needed (the button shows pause again) and
                    // jumps to the dropped position. Then the 100 ms updates resume.
                    if (!mp.isPlaying()) {
                        mp.start();
                        play.setBackgroundResource(R.drawable.pause);
                    }
                    mHandler.removeCallbacks(seekrunnable);
                    try {
                        mp.seekTo(seekBar.getProgress());
                    } catch (Exception e) {
                        Toast.makeText(AudioPlayer.this, "Sorry this file don't support this function", Toast.LENGTH_SHORT).show();
                    }
                    mHandler.postDelayed(seekrunnable, 100);
                }
            });
            playCycle();
        } catch (IOException e) {
            onBackPressed();
        }
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Toggles playback, swaps the button icon and starts or stops the 100 ms loop.
                // onPause relies on this by calling performClick.
                if (mp.isPlaying()) {
                    play.setBackgroundResource(R.drawable.prev_play);
                    mp.pause();
                    mHandler.removeCallbacks(seekrunnable);
                } else {
                    play.setBackgroundResource(R.drawable.pause);
                    mp.start();
                    mHandler.postDelayed(seekrunnable, 100);
                }
            }
        });

        header = findViewById(R.id.header);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mp.isPlaying()) {
                    play.setBackgroundResource(R.drawable.prev_play);
                    mp.pause();
                    mHandler.removeCallbacks(seekrunnable);
                }
                // When an ad is ready, the share starts from onAdClosed, after the ad is gone.
                // Otherwise it starts at once.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            // Grants read access on the content URI to the app that receives the
                            // share.
                            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            File f = new File(path);
                            // Builds a content URI through the app's FileProvider, registered
                            // under the package name plus ".provider", in place of a raw file
                            // path.
                            Uri fileUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", f);
                            shareIntent.setType("audio/*");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                            if (shareIntent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
                                startActivity(shareIntent);
                            }
                        }
                    });
                    interstitialAd.show();

                } else {

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    File f = new File(path);
                    Uri fileUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", f);
                    shareIntent.setType("audio/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    if (shareIntent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
                        startActivity(shareIntent);
                    }
                }


            }
        });
        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mp.isPlaying()) {
                    play.setBackgroundResource(R.drawable.prev_play);
                    mp.pause();
                    mHandler.removeCallbacks(seekrunnable);
                }

                // Delete follows the same ad gating as share. The file is removed only after the
                // confirmation dialog.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            onDeleteDialog();
                        }
                    });
                    interstitialAd.show();
                } else {
                    onDeleteDialog();
                }
            }
        });
        circleImage = findViewById(R.id.audio_circle_image);
        bottom_bg = findViewById(R.id.seek_bar_container);
        audioname = findViewById(R.id.audio_text);
        if (file != null) {
            audioname.setText(file.getName());
        } else audioname.setText("");
        // Runs after every view field above is looked up, because setSize uses them.
        setSize();
    }

    /**
     * Sizes and margins go through Helper, which takes the numbers in the units shown and applies
     * them to the views.
     */
    private void setSize() {
        Helper.setSize(header, 1080, 150, true);
        Helper.setSize(back, 75, 75, true);
        Helper.setSize(share, 75, 75, true);
        Helper.setSize(btnDel, 75, 75, true);
        Helper.setSize(circleImage, 787, 787, true);
        Helper.setSize(play, 146, 146, true);
        Helper.setSize(bottom_bg, 1080, 171, true);
        Helper.setMargin(circleImage, 0, 190, 0, 0);
        Helper.setMargin(audioname, 0, 95, 0, 0);
        Helper.setMargin(audioname, 0, 95, 0, 0);
    }

    /**
     * Confirmation dialog for deletion. Cancel, the back key or a touch outside only close it; OK
     * closes it and then deletes.
     */
    public void onDeleteDialog() {
        final Dialog dialog = new Dialog(AudioPlayer.this, R.style.Theme_Transparent);
        dialog.setContentView(R.layout.glen_valey_delete_video_dialog);
        ConstraintLayout mainLayout = dialog.findViewById(R.id.main_lay);
        TextView title = dialog.findViewById(R.id.title);
        TextView txt = dialog.findViewById(R.id.txt);
        View line = dialog.findViewById(R.id.rate_line);
        ImageView tvCancel = dialog.findViewById(R.id.tvCancel);
        ImageView tvOk = dialog.findViewById(R.id.tvok);

        Helper.setSize(mainLayout, 927, 494);
        Helper.setSize(line, 631, 2);
        Helper.setSize(tvCancel, 233, 82);
        Helper.setSize(tvOk, 233, 82);
        Helper.setMargin(title, 0, 30, 0, 0);
        Helper.setMargin(line, 0, 30, 0, 0);
        Helper.setMargin(txt, 0, 30, 0, 0);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteTmpFile();
            }
        });
    }

    /**
     * Deletes the file from storage and from the media index, then leaves for MainActivity. The
     * success toast appears whether or not the file existed.
     */
    public void deleteTmpFile() {
        getResources().getString(R.string.app_name);
        File fdelete = new File(path);
        if (fdelete.exists()) {
            fdelete.delete();
            // Runs after the file delete, so the index row is removed as well and does not outlive
            // the file.
            deleteFileFromMediaStore(this.getContentResolver(), fdelete);
        }
        Toast.makeText(this.getApplicationContext(), "Delete Successfully..", Toast.LENGTH_SHORT).show();
        // Finishes this screen first, so the player activity does not stay in the back stack
        // behind MainActivity.
        finish();
        startActivity(new Intent(this,MainActivity.class));

    }

    @Override
    protected void onDestroy() {
        // Setting this flag stops seekrunnable from doing work or rescheduling itself after the
        // activity is gone.
        pause = true;
        super.onDestroy();
        try {
            handler.removeCallbacks(runnable);
        } catch (Exception e) {
        }

        // onBackPressed may already have released mp without setting it to null. Calls on a
        // released MediaPlayer throw IllegalStateException, which this catch absorbs.
        try {
            if (mp != null) {
                mp.pause();
                mp.seekTo(0);
                seekbar.setProgress(0);
                mp.stop();
                mp.release();
            }

        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        pause = true;
        try {
            handler.removeCallbacks(runnable);
        } catch (Exception e) {
        }
        try {
            if (mp.isPlaying()) {
                // Pauses through the button so the icon and the 100 ms loop stay consistent with a
                // manual pause.
                play.performClick();
            }
        } catch (Exception e) {
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only re-enables the update loop. Playback stays paused until the user presses play.
        pause = false;
    }

    @Override
    public void onBackPressed() {
        pause = true;
        try {
            handler.removeCallbacks(runnable);
        } catch (Exception e) {
        }
        // The player is released here, before the activity finishes, so audio stops immediately.
        try {
            if (mp != null) {
                mp.pause();
                mp.seekTo(0);
                seekbar.setProgress(0);
                mp.stop();
                mp.release();
            }

        } catch (Exception e) {
        }
        // Every branch reaches super.onBackPressed, so the activity closes whatever the launch
        // source.
        if (fromActivity != null) {
            switch (fromActivity) {
                case "other":
                    super.onBackPressed();
                    break;
                case "fromeditVideo":
                    break;
                default:
                    super.onBackPressed();
                    return;
            }
            super.onBackPressed();
        } else super.onBackPressed();
    }

    /**
     * Stays false unless onCreate received a "fromactivity" extra.
     */
    boolean shouldShowRateDialog = false;

    public void show_exit_dialog() {
        // When no prompt is due, the work list opens directly.
        if (shouldShowRateDialog) {
            final View view = getLayoutInflater().inflate(R.layout.glen_valey_rate_dialog, null);
            final Dialog mBottomSheetDialog = new Dialog(AudioPlayer.this, R.style.MaterialDialogSheet);
            mBottomSheetDialog.setContentView(view);
            mBottomSheetDialog.setCancelable(true);

            ConstraintLayout mainLayout = view.findViewById(R.id.main_lay);
            TextView title = view.findViewById(R.id.title);
            TextView txt = view.findViewById(R.id.txt);
            View line = view.findViewById(R.id.rate_line);
            ImageView cancel = view.findViewById(R.id.cancel);
            ImageView ok = view.findViewById(R.id.ok);

            Helper.setSize(mainLayout, 927, 494);
            Helper.setSize(line, 631, 2);
            Helper.setSize(cancel, 233, 82);
            Helper.setSize(ok, 233, 82);
            Helper.setMargin(title, 0, 30, 0, 0);
            Helper.setMargin(line, 0, 30, 0, 0);
            Helper.setMargin(txt, 0, 30, 0, 0);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rating sets lastRated, so from then on the prompt appears only on every
                    // fifth counted launch.
                    preferences.edit().putBoolean("lastRated", true).apply();
                    try {
                        // The market scheme opens the store app. If no app handles it,
                        // startActivity throws and the web page for the same package is opened
                        // instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    } catch (Exception e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                    // Dismissing here triggers the dismiss listener below, which opens the work
                    // list after a rating.
                    mBottomSheetDialog.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    preferences.edit().putBoolean("lastRated", false).apply();
                    mBottomSheetDialog.dismiss();
                    openSecondaryCreation();
                }
            });
            // Back or an outside touch counts as declining. onCancel opens the work list, and the
            // dismiss listener then sees isFinishing.
            mBottomSheetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    preferences.edit().putBoolean("lastRated", false).apply();
                    openSecondaryCreation();
                }
            });
            // Declining or cancelling has already left this screen, so the work list is not
            // opened twice.
            mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (isFinishing()) {
                        return;
                    }
                    openSecondaryCreation();
                }
            });
            mBottomSheetDialog.show();
        } else {
            openSecondaryCreation();

        }
    }

    /**
     * CLEAR_TOP brings an existing My_Work instance to the front and closes the activities above
     * it. finish then removes this player.
     */
    void openSecondaryCreation() {
        Intent intent = new Intent(AudioPlayer.this, My_Work.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Only seekrunnable is given a value here. runnable stays null until playCycle runs while
     * playback is on.
     */
    Runnable runnable, seekrunnable = new Runnable() {
        @Override
        public void run() {
            if (!pause) {
                if (mp != null && mp.isPlaying()) {
                    // The maximum and the total label are refreshed on every tick, so they follow
                    // the current duration.
                    seekbar.setMax(mp.getDuration());
                    int now = mp.getCurrentPosition();
                    seekbar.setProgress(now);
                    total.setText("" + formatTimeUnit(mp.getDuration()));
                    try {
                        prog.setText("" + formatTimeUnit(now));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The loop goes on only while playing. After a pause or completion, the play
                    // button or onStopTrackingTouch must post it again.
                    mHandler.postDelayed(seekrunnable, 100);
                }
            }
        }
    };
    /**
     * Set in onCreate only when the path extra is present. It supplies the name label text.
     */
    File file;

    /**
     * One-second progress loop, separate from seekrunnable. It stops by not rescheduling once
     * playback has stopped.
     */
    public void playCycle() {
        seekbar.setProgress(mp.getCurrentPosition());

        if (mp.isPlaying()) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    playCycle();
                }
            };
            handler.postDelayed(runnable, 1000);
        }
    }

    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.photo_audioplayer_intertial));
        // ConsentSDK builds the ad request. The ad loads in the background, so isLoaded stays
        // false until loading completes.
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }

}
