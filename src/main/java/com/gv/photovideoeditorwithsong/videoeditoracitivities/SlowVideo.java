/*
 * Lets the user preview a chosen video and save a slowed-down copy of it with FFmpeg. onCreate
 * binds the views, reads the video path from the intent and installs player listeners, while a
 * Handler-posted runnable keeps the seek bar and elapsed-time label in step with playback every
 * 100 ms. Pressing next reads the bubble seek bar, sets the slow factor and creates SaveTask,
 * whose constructor shows a progress dialog, reads the duration and picks the audio tempo chain on
 * the UI thread. The background step builds the FFmpeg command and runs it asynchronously, and its
 * callback either opens the saved file in the viewer or reports failure.
 */
package com.gv.photovideoeditorwithsong.videoeditoracitivities;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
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

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.bumptech.glide.Glide;
import com.gv.photovideoeditorwithsong.R;
import com.gv.photovideoeditorwithsong.SelectVideoActivity;
import com.gv.photovideoeditorwithsong.Utils;
import com.gv.photovideoeditorwithsong.VideoViewActivity;
import com.gv.photovideoeditorwithsong.util.Helper;
import com.xw.repo.BubbleSeekBar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Implements the seek bar listener itself so that user drags on seekVideo reach onProgressChanged
 * below.
 */
public class SlowVideo extends Activity implements SeekBar.OnSeekBarChangeListener {
    VideoView videoview;
    ImageView ivBtnPreview, ivBtnPreview2, bottom_line;
    String videoPath;
    SeekBar seekVideo;
    /**
     * Created with the activity on the main thread and used only to post seekrunnable; pause,
     * error, completion and onPause each remove pending posts so two polling chains do not
     * overlap.
     */
    Handler handler = new Handler();
    BubbleSeekBar bubble;
    TextView tvSeekLeft, tvSeekRight;
    FFmpeg ffmpeg;
    /**
     * Bubble progress captured by the next button and read by the SaveTask constructor to choose
     * the atempo chain, so it must be set before the task is created.
     */
    int val;
    /**
     * Set false by the player error listener and back to true whenever a video finishes preparing.
     */
    boolean isVgood = true;
    /**
     * Progress dialog shared by the SaveTask constructor, the FFmpeg callback and onDestroy; it
     * stays null until the first save starts.
     */
    Dialog pd = null;
    BitmapDrawable bitmapDrawable;
    RelativeLayout controlBar, rl_toolbar, rl_back, VideoViewRelative, bottom_relative;
    SaveTask task;
    /**
     * Source duration read by the SaveTask constructor and placed after -t in the FFmpeg command.
     */
    long timeInMillisec;
    /**
     * Audio filter chain for FFmpeg; SaveTask replaces it for values 2 to 8 and leaves it
     * unchanged otherwise.
     */
    String atempo = "atempo=0.5";
    ImageView ivBtnNext;
    /**
     * Multiplier for video timestamps; it starts at 1 and only bubble values 2 to 8 overwrite it.
     */
    float slowFactor = 1;
    Context context;
    /**
     * Player length in milliseconds from onPrepared, also used as the seek bar maximum.
     */
    int duration = 0;

    /**
     * Filled in by make before FFmpeg starts and read by the completion callback, so make must run
     * before that callback can fire.
     */
    String outputPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slow_video);
        // Keeps the screen awake during preview and during the save.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Utils.setFont(this,(TextView) findViewById(R.id.title));
        context = SlowVideo.this;

        controlBar = (RelativeLayout) findViewById(R.id.r222);

        // The same path feeds the player, the thumbnail, the metadata read and the FFmpeg input.
        videoPath = getIntent().getStringExtra("vid_path");
        videoview = (VideoView) findViewById(R.id.vvScreen);
        ivBtnPreview = (ImageView) findViewById(R.id.ivBtnPreview);
        ivBtnPreview.setOnClickListener(onclickPreview);

        ivBtnPreview2 = (ImageView) findViewById(R.id.ivBtnPreview2);
        ivBtnPreview2.setOnClickListener(onclickPreview);

        bubble = (BubbleSeekBar) findViewById(R.id.bubble_seek_bar_5);

        ivBtnNext = (ImageView) findViewById(R.id.ivBtnNext);

        // Starts the bubble at 2, the smallest value that is accepted for saving.
        bubble.setProgress(2);
        ivBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only 2 to 8 change slowFactor, and 0 or 1 is rejected before any work starts. Any other
                // value keeps the previous slowFactor and atempo. val must be set here because the
                // SaveTask constructor reads it.
                val = bubble.getProgress();

                if (val == 2) {
                    slowFactor = 2.0f;
                } else if (val == 3) {
                    slowFactor = 3.0f;
                } else if (val == 4) {
                    slowFactor = 4.0f;
                } else if (val == 5) {
                    slowFactor = 5.0f;
                } else if (val == 6) {
                    slowFactor = 6.0f;
                } else if (val == 7) {
                    slowFactor = 7.0f;
                } else if (val == 8) {
                    slowFactor = 8.0f;
                } else if (val == 0 || val == 1) {
                    Toast.makeText(SlowVideo.this, "Please select value greater then 1", Toast.LENGTH_SHORT).show();
                    return;
                }

                // A fresh task is built for each click; its constructor already shows the dialog
                // and reads metadata on the UI thread before execute is called.
                task = new SaveTask();
                // If the constructor could not read a duration it has called finish, so this check
                // stops the save from running on a closing screen.
                if (!isFinishing()) {
                    task.execute();
                }
            }
        });

        rl_toolbar = (RelativeLayout) findViewById(R.id.rl_toolbar);
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        seekVideo = (SeekBar) findViewById(R.id.seekVideo);
        seekVideo.setOnSeekBarChangeListener(this);
        tvSeekLeft = (TextView) findViewById(R.id.tvSeekLeft);
        tvSeekRight = (TextView) findViewById(R.id.tvSeekRight);

        // The player starts preparing here; onPrepared fires once the listeners below are in
        // place.
        videoview.setVideoPath(videoPath);

        // The thumbnail is the view background until playback starts and is
        // restored when it completes.
        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
        bitmapDrawable = new BitmapDrawable(thumbnail);
        videoview.setBackgroundDrawable(bitmapDrawable);


        VideoViewRelative = (RelativeLayout) findViewById(R.id.VideoViewRelative);
        bottom_relative = (RelativeLayout) findViewById(R.id.bottom_relative);

        bottom_line = (ImageView) findViewById(R.id.bottom_line);
        // Listeners must be registered before preparation completes so the seek bar gets its
        // maximum.
        initVideoView();
        setSize();
    }

    private void setSize() {
        Helper.setSize(bottom_line,1080,3);
        Helper.setSize(bottom_relative, 1080, 170);
        Helper.setSize(rl_toolbar, 1080, 150);
        Helper.setSize(rl_back, 75, 75);
        Helper.setSize(ivBtnNext, 75, 75);
        Helper.setSize(ivBtnPreview2, 75, 75);
        Helper.setSize(VideoViewRelative, 1080, 1080,true);
        Helper.setSize(ivBtnPreview, 140, 140,true);
        Helper.setSize(controlBar, 1080, 100);
        Helper.setMargin(ivBtnPreview2, 25, 0, 0, 0);
        Helper.setMargin(tvSeekLeft, 45, 0, 0, 0);
        Helper.setMargin(seekVideo, 25, 0, 0, 0);
        Helper.setMargin(seekVideo, 10, 0, 10, 0);
    }

    /**
     * Shared by both play buttons as a toggle. Starting clears the thumbnail background so frames
     * show, hides the centre button and starts polling after 100 ms; pausing shows the play icons
     * again and stops the polling.
     */
    View.OnClickListener onclickPreview = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (videoview != null) {

                if (videoview.isPlaying()) {
                    videoview.pause();
                    ivBtnPreview.setVisibility(View.VISIBLE);
                    ivBtnPreview.setImageResource(R.drawable.play_video);

                    ivBtnPreview2.setImageResource(R.drawable.prev_play);
                    handler.removeCallbacks(seekrunnable);

                } else {

                    videoview.start();
                    videoview.setBackground(null);

                    ivBtnPreview.setVisibility(View.GONE);
                    ivBtnPreview.setImageResource(R.drawable.pause_video);

                    ivBtnPreview2.setImageResource(R.drawable.pause);
                    handler.postDelayed(seekrunnable, 100);
                }
            }
        }
    };

    private void initVideoView() {

        // When the file is loaded it seeks 200 ms in so a frame shows, resets the label and bar,
        // and sets the bar maximum to the duration, so bar progress is in milliseconds and maps
        // directly onto seekTo.
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                videoview.seekTo(200);

                ivBtnPreview.setVisibility(View.VISIBLE);
                ivBtnPreview.setImageResource(R.drawable.play_video);

                ivBtnPreview2.setImageResource(R.drawable.prev_play);
                seekVideo.setProgress(0);
                tvSeekLeft.setText("00:00");
                duration = mp.getDuration();
                seekVideo.setMax(duration);
                // formatTimeUnit declares ParseException; a failure here only leaves the
                // right-hand label unchanged.
                try {
                    tvSeekRight.setText("" + formatTimeUnit(duration));
                } catch (Exception e) {

                }
                isVgood = true;
            }
        });

        // Returning true marks the error as handled, so VideoView neither shows its own error
        // dialog nor calls the completion listener.
        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                isVgood = false;
                Toast.makeText(SlowVideo.this, "Video Player Supporting issue.", Toast.LENGTH_SHORT).show();
                try {
                    handler.removeCallbacks(seekrunnable);
                } catch (Exception e) {
                }
                return true;
            }
        });

        // At the end of playback the thumbnail comes back as the background and the controls and
        // bar return to their start state.
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoview.setBackground(bitmapDrawable);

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
     * Splits milliseconds into whole minutes and leftover seconds, for example 125000 gives 2
     * minutes and 125 - 120 = 5 seconds, "02:05". Minutes are not wrapped into hours, so 3725000
     * gives "62:05".
     */
    public static String formatTimeUnit(long millis) throws ParseException {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags move the player; progress set by seekrunnable or the listeners arrives with
        // fromUser false, so it does not seek the video back onto itself.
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
     * Re-posts itself every 100 ms only while the player is playing, so the chain also stops on
     * its own once playback halts.
     */
    Runnable seekrunnable = new Runnable() {
        @Override
        public void run() {
            if (videoview != null && videoview.isPlaying()) {
                int currentPosition = videoview.getCurrentPosition();
                seekVideo.setProgress(currentPosition);
                try {
                    tvSeekLeft.setText("" + formatTimeUnit(currentPosition));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                handler.postDelayed(seekrunnable, 100);
            }
        }
    };

    @Override
    protected void onPause() {
        // Pausing on leave resets the icons and stops polling so no runnable touches the views
        // while the screen is hidden.
        videoview.pause();
        ivBtnPreview.setVisibility(View.VISIBLE);
        ivBtnPreview.setImageResource(R.drawable.play_video);
        ivBtnPreview2.setImageResource(R.drawable.prev_play);
        handler.removeCallbacks(seekrunnable);
        super.onPause();
    }

    /**
     * Runs a single save. The constructor does the UI-thread setup (dialog, duration, tempo chain)
     * and doInBackground only hands the command to FFmpeg; onPostExecute does nothing, so the
     * result is handled in the FFmpeg callback.
     */
    private class SaveTask extends AsyncTask<Void, Void, Void> {

        private String outputformat;
        String inputFileName;

        public SaveTask() {

            // The dialog cannot be dismissed by back or outside touches, so it stays up until the
            // FFmpeg callback or onDestroy closes it.
            pd = new Dialog(SlowVideo.this, R.style.Theme_Transparent);
            pd.setContentView(R.layout.progress_dialog);
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);

            LinearLayout divider_line = (LinearLayout) pd.findViewById(R.id.divider_line);
            ImageView gif_loading = (ImageView) pd.findViewById(R.id.gif_loading);
            ConstraintLayout dialog_parent = (ConstraintLayout) pd.findViewById(R.id.dialog_parent);
            TextView create_video_text = (TextView) pd.findViewById(R.id.create_video_text);
            TextView waiting_txt = (TextView) pd.findViewById(R.id.waiting_txt);

            Helper.setSize(divider_line, 631, 2);
            Helper.setSize(gif_loading, 350, 265);
            Helper.setSize(dialog_parent, 839, 434);

            Helper.setMargin(create_video_text, 0, 40, 0, 0);
            Helper.setMargin(waiting_txt, 0, 0, 0, 55);
            Helper.setMargin(divider_line, 0, 40, 0, 0);
            Glide.with(SlowVideo.this).load("file:///android_asset/loading_animation.gif").into(gif_loading);
            pd.setCanceledOnTouchOutside(false);
            pd.show();

            // The duration is read from the file's metadata, not from the player, so it is
            // available even when the video has not finished preparing.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            Uri uri = Uri.fromFile(new File(videoPath));
            retriever.setDataSource(SlowVideo.this, uri);
            String durationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            try {
                retriever.release();
            } catch (java.io.IOException e) {
            }
            try {
                // The duration is in milliseconds. A missing or non-numeric value shows a message
                // and finishes the activity without saving.
                timeInMillisec = Long.parseLong(durationText);
            } catch (Exception e) {
                Toast.makeText(context, "Sorry this video is not compatible", Toast.LENGTH_SHORT).show();
                pd.dismiss();
                // The constructor still runs to its end after finish; the isFinishing check in the
                // click handler then keeps the task from executing.
                finish();
            }

            // Stronger slow-down chains several atempo filters
            if (val == 2) {
                // Audio speed is the product of the chain, 1/slowFactor, so sound and picture keep the
                // same length (val 6: 0.5 × 0.5 × 0.6666667 = 1/6, matching setpts 6×). Each
                // filter takes 0.5 to 2.
                atempo = "atempo=0.5";
            } else if (val == 3) {
                atempo = "atempo=0.5,atempo=0.6666667";
            } else if (val == 4) {
                atempo = "atempo=0.5,atempo=0.5";
            } else if (val == 5) {
                atempo = "atempo=0.5,atempo=0.5,atempo=0.8";
            } else if (val == 6) {
                atempo = "atempo=0.5,atempo=0.5,atempo=0.6666667";
            } else if (val == 7) {
                atempo = "atempo=0.5,atempo=0.5,atempo=0.5714286";
            } else if (val == 8) {
                atempo = "atempo=0.5,atempo=0.5,atempo=0.5";
            }

            // Pausing also ends the seekrunnable chain, since it only re-posts while playing.
            if (videoview.isPlaying()) {
                videoview.pause();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // make returns once FFmpeg.executeAsync has taken the command, so this step ends
            // before encoding finishes.
            make(videoPath);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Builds the output path and command. With slowFactor 4.0 the video filter reads
     * setpts=4.0*PTS, and with val 4 the audio filter is atempo=0.5,atempo=0.5.
     */
    void make(String inputPath) {
        loadFFMpegBinary();

        // Names carry a second-resolution timestamp, for example video_20240101T120000.mp4, and -y
        // lets FFmpeg overwrite a file with the same name.
        String timestamp = new SimpleDateFormat("yyyyMMdd'T'HHmmss").format(new Date());
        // Output goes to a folder named by the app name and the v_slow string under the external
        // storage root; mkdirs creates both levels if needed.
        File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name) + "/" + getString(R.string.v_slow));
        if (!folder.exists()) {
            folder.mkdirs();
        }
        outputPath = folder.getAbsolutePath() + "/video_" + timestamp + ".mp4";

        // Video is slowed by multiplying timestamps by slowFactor (slowFactor = 4 shows each frame four times
        // longer), output is re-timed to 15 fps at 2500k, and -shortest ends the file when the
        // shorter of the video and audio streams ends.
        String[] cmds = {"-y", "-ss", "0", "-i", inputPath, "-filter:v", "setpts=" + slowFactor + "*PTS", "-filter:a", atempo, "-r", "15", "-b:v", "2500k", "-shortest", "-t", "" + timeInMillisec, outputPath};
        if (cmds.length != 0) {
            execFFmpegBinary(cmds);
        } else {
            Toast.makeText(getApplicationContext(), "Command Empty", Toast.LENGTH_LONG).show();
        }
    }

    private void execFFmpegBinary(final String[] command) {

        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                // On success the dialog closes, the selection screen is finished, the media
                // scanner is asked to index the new file so galleries list it, and the viewer
                // opens with the output path before this activity ends.
                if (returnCode == RETURN_CODE_SUCCESS) {
                    pd.dismiss();
                    // The selection screen is reached through a static field that may be null,
                    // hence the check.
                    if (SelectVideoActivity.activity != null) {
                        SelectVideoActivity.activity.finish();
                    }
                    try {
                        File file = new File(outputPath);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    } catch (Exception e) {
                    }
                    Intent intent = new Intent(SlowVideo.this, VideoViewActivity.class);
                    intent.putExtra("videourl", outputPath);
                    intent.putExtra("fromactivity", "fromeditVideo");
                    startActivity(intent);
                    finish();
                } else if (returnCode == RETURN_CODE_CANCEL) {
                    // cancelled: nothing to do
                } else {
                    // Any other return code logs it, closes the dialog and tells the user to try
                    // another video, leaving this screen open.
                    Log.i("999999", String.format("Async command execution failed with returnCode=%d.", returnCode));
                    pd.dismiss();
                    Helper.show(SlowVideo.this, "Invalid input ! Try another video. ");
                }
            }
        });
    }

    private void loadFFMpegBinary() {

    }

    @Override
    protected void onDestroy() {
        // A save still running closes its dialog with this screen, so its window does not leak
        // and the callback's later dismiss finds it closed.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        super.onDestroy();
    }
}
