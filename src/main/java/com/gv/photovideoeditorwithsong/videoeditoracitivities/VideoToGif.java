/*
 * Previews a video whose path arrives in the "vid_path" intent extra and converts it to a GIF with
 * FFmpeg. The VideoView shows a thumbnail background until playback starts, and a seek bar and
 * time labels follow playback through a handler runnable that reposts itself every 100 ms. The
 * convert button starts a SaveTask, which shows a progress dialog and calls make to build an
 * output path and an ffmpeg command. The FFmpeg callback then dismisses that dialog and, on
 * success, opens GifPlayer with the new file. pd and outputPath are fields shared by the task,
 * make and the callback.
 */
package com.gv.photovideoeditorwithsong.videoeditoracitivities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import android.view.MotionEvent;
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

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.bumptech.glide.Glide;
import com.gv.photovideoeditorwithsong.GifPlayer;
import com.gv.photovideoeditorwithsong.R;
import com.gv.photovideoeditorwithsong.SelectVideoActivity;
import com.gv.photovideoeditorwithsong.Utils;
import com.gv.photovideoeditorwithsong.util.Helper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class VideoToGif extends Activity implements SeekBar.OnSeekBarChangeListener {
    VideoView videoview;
    ImageView videotogif, ivBtnPreview, bg_image;
    ImageView ivBtnPreview2;
    RelativeLayout controlBar;
    /**
     * Replaced by each SaveTask constructor and dismissed by the FFmpeg callback or by onDestroy.
     */
    Dialog pd = null;
    Context context;
    String vid_path;
    SeekBar seekVideo;
    TextView tvSeekLeft, tvSeekRight;
    Handler handler = new Handler();
    /**
     * Set true when the player prepares and false when it reports an error.
     */
    boolean isVgood = true;
    /**
     * Length of the clip in milliseconds, read in onPrepared; it also becomes the seek bar
     * maximum.
     */
    int duration = 0;
    FFmpeg ffmpeg;
    /**
     * Written by make before the command runs, so the callback always reads the path of the file
     * it just produced.
     */
    String outputPath;
    RelativeLayout rl_back, rl_toolbar, VideoViewRelative;
    ConstraintLayout bottom_container;
    BitmapDrawable bitmapDrawable;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_to_gif);
        context = VideoToGif.this;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // This path drives both preview playback and the GIF conversion.
        vid_path = getIntent().getStringExtra("vid_path");
        Log.d("vid_path", vid_path);
        controlBar = findViewById(R.id.r222);

        TextView title = findViewById(R.id.title);

        Utils.setFont(this, title);
        videotogif = findViewById(R.id.videotogif);
        videotogif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap makes a new task. Its constructor builds and shows the dialog on this
                // UI thread before execute moves doInBackground off it.
                task = new SaveTask();
                task.execute();
            }
        });

        videoview = findViewById(R.id.vvScreen);
        ivBtnPreview = findViewById(R.id.ivBtnPreview);
        ivBtnPreview.setOnClickListener(onclickPreview);
        ivBtnPreview2 = findViewById(R.id.ivBtnPreview2);
        ivBtnPreview2.setOnClickListener(onclickPreview);

        // Toggles playback the same way as the preview buttons. It returns false so the touch is
        // not consumed.
        videoview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (videoview != null) {
                    if (videoview.isPlaying()) {
                        videoview.pause();
                        ivBtnPreview.setVisibility(View.VISIBLE);
                        ivBtnPreview.setImageResource(R.drawable.play_video);
                        ivBtnPreview2.setImageResource(R.drawable.prev_play);

                        // Stops the seek loop so the bar stays where playback paused.
                        handler.removeCallbacks(seekrunnable);
                    } else {
                        videoview.start();
                        videoview.setBackground(null);
                        ivBtnPreview.setVisibility(View.GONE);
                        ivBtnPreview.setImageResource(R.drawable.pause_video);
                        ivBtnPreview2.setImageResource(R.drawable.pause);

                        // Restarts the position loop 100 ms after playback starts.
                        handler.postDelayed(seekrunnable, 100);
                    }
                }
                return false;
            }
        });

        rl_toolbar = findViewById(R.id.rl_toolbar);

        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoToGif.this.onBackPressed();
            }
        });

        seekVideo = findViewById(R.id.seekVideo);
        seekVideo.setOnSeekBarChangeListener(this);
        tvSeekLeft = findViewById(R.id.tvSeekLeft);
        tvSeekRight = findViewById(R.id.tvSeekRight);

        videoview.setVideoPath(vid_path);


        // Shown as the view background so it is not blank before the first frame; the completion
        // listener puts it back.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(vid_path,
                MediaStore.Video.Thumbnails.MINI_KIND);

        bitmapDrawable = new BitmapDrawable(bitmap);
        videoview.setBackgroundDrawable(bitmapDrawable);

        VideoViewRelative = findViewById(R.id.VideoViewRelative);
        bottom_container = findViewById(R.id.bottom_container);
        bg_image = findViewById(R.id.bg_image);

        // Registers the prepared, error and completion listeners that set the seek range and reset
        // the controls.
        initVideoView();
        setSize();
    }

    private void setSize() {
        Helper.setSize(rl_toolbar, 1080, 150);
        Helper.setSize(rl_back, 75, 75);
        Helper.setSize(ivBtnPreview2, 75, 75);
        Helper.setSize(VideoViewRelative, 1080, 1080, true);
        Helper.setSize(ivBtnPreview, 140, 140, true);
        Helper.setSize(bottom_container, 1080, 170);
        Helper.setSize(bg_image, 164, 147);
        Helper.setSize(videotogif, 450, 110);
        Helper.setSize(controlBar, 1080, 100);
        Helper.setMargin(ivBtnPreview2, 25, 0, 0, 0);
        Helper.setMargin(tvSeekLeft, 45, 0, 0, 0);
        Helper.setMargin(seekVideo, 25, 0, 0, 0);
        Helper.setMargin(seekVideo, 10, 0, 10, 0);
    }

    /**
     * Shared by both preview buttons. Pausing shows the large play button and stops the seek loop.
     * Starting clears the thumbnail background, hides the large button and restarts the loop.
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

    private class SaveTask extends AsyncTask<Void, Void, Void> {
        private String outputformat;
        String inputFileName;

        /**
         * The dialog is neither cancelable nor closed by outside touches, so only the FFmpeg
         * callback or onDestroy can close it while conversion runs.
         */
        public SaveTask() {
            pd = new Dialog(VideoToGif.this, R.style.Theme_Transparent);
            pd.setContentView(R.layout.progress_dialog);
            LinearLayout dividerLine = pd.findViewById(R.id.divider_line);
            ImageView gifLoading = pd.findViewById(R.id.gif_loading);
            ConstraintLayout dialogParent = pd.findViewById(R.id.dialog_parent);
            TextView createVideoText = pd.findViewById(R.id.create_video_text);
            TextView waitingText = pd.findViewById(R.id.waiting_txt);

            Helper.setSize(dividerLine, 631, 2);
            Helper.setSize(gifLoading, 350, 265);
            Helper.setSize(dialogParent, 839, 434);
            Helper.setMargin(createVideoText, 0, 40, 0, 0);
            Helper.setMargin(waitingText, 0, 0, 0, 55);
            Helper.setMargin(dividerLine, 0, 40, 0, 0);

            Glide.with(VideoToGif.this).load("file:///android_asset/loading_animation.gif").into(gifLoading);

            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();

            // Once playback is paused, seekrunnable finds the player stopped on its next run and
            // stops reposting itself.
            if (videoview.isPlaying()) {
                videoview.pause();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // make only launches FFmpeg asynchronously and returns, so this task ends before the
            // GIF exists. Completion is handled in the ExecuteCallback, not in onPostExecute.
            make(vid_path);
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
     * Leaves the player paused with the play icons shown and the seek loop stopped, matching the
     * state a user pause produces.
     */
    @Override
    protected void onPause() {
        videoview.pause();
        ivBtnPreview.setVisibility(View.VISIBLE);
        ivBtnPreview.setImageResource(R.drawable.play_video);
        ivBtnPreview2.setImageResource(R.drawable.prev_play);
        handler.removeCallbacks(seekrunnable);
        super.onPause();
    }

    SaveTask task;

    /**
     * The GIF goes into a folder under external storage named from the app_name and v_gif strings.
     * Files are named Gif_ plus a yyyyMMdd'T'HHmmss timestamp, so two saves in the same second get
     * the same name, and the -y flag overwrites the first.
     */
    void make(String inputPath) {
        loadFFMpegBinary();
        String timeStamp = new SimpleDateFormat("yyyyMMdd'T'HHmmss").format(new Date());
        File mediaStorage = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name) + "/" + getString(R.string.v_gif));

        if (!mediaStorage.exists()) {
            // The result of mkdirs is not checked. If the folder cannot be made, FFmpeg fails and
            // the failure branch shows its message.
            mediaStorage.mkdirs();
        }

        outputPath = mediaStorage.getAbsolutePath() + "/Gif_" + timeStamp + ".gif";

        // The filter scales width to 500 pixels, and a height of -1 keeps the aspect ratio:
        // 1920x1080 becomes about 500x281. -t 10 converts only the first 10 seconds and -r 10
        // outputs 10 frames per second, so at most about 100 frames.
        String[] complexCommand = {"-y", "-i", inputPath, "-vf", "scale=500:-1", "-t", "10", "-r", "10", outputPath};

        if (complexCommand.length != 0) {
            execFFmpegBinary(complexCommand);
        } else {
            Toast.makeText(getApplicationContext(), "Command Empty", Toast.LENGTH_LONG).show();
        }

    }

    private void execFFmpegBinary(final String[] command) {
        FFmpeg.executeAsync(command, new ExecuteCallback() {

            @Override
            public void apply(final long executionId, final int returnCode) {
                // On success the dialog closes and the static picker activity is finished, so it
                // is no longer open behind this flow. A media-scan broadcast lets the gallery see
                // the file, then GifPlayer opens with the output path and this screen finishes.
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    Log.i(Config.TAG, "Async command execution completed successfully.");
                    pd.dismiss();
                    if (SelectVideoActivity.activity != null) {
                        SelectVideoActivity.activity.finish();
                    }
                    try {

                        File f = new File(outputPath);
                        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                                Uri.fromFile(f)));

                    } catch (Exception e) {
                    }
                    Intent intent = new Intent(VideoToGif.this, GifPlayer.class);
                    intent.putExtra("videourl", outputPath);

                    intent.putExtra("fromactivity", "fromeditVideo");
                    startActivity(intent);
                    finish();

                } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    // A cancelled run only logs.
                    Log.i(Config.TAG, "Async command execution cancelled by user.");
                } else {
                    // Any other return code counts as failure: the dialog closes and the user is
                    // asked to try another video.
                    Log.i(Config.TAG, String.format("Async command execution failed with returnCode=%d.", returnCode));
                    pd.dismiss();
                    Helper.show(VideoToGif.this, "Invalid input ! Try another video. ");
                }


            }
        });
    }

    /**
     * While the video plays, this copies the current position in milliseconds to the seek bar and
     * left label, then reposts itself after 100 ms. When playback has stopped it does not repost,
     * so the loop ends by itself.
     */
    Runnable seekrunnable = new Runnable() {
        @Override
        public void run() {

            if (videoview != null) {

                if (videoview.isPlaying()) {
                    int totalTimeforSeek = videoview.getCurrentPosition();

                    seekVideo.setProgress(totalTimeforSeek);
                    try {
                        tvSeekLeft.setText("" + formatTimeUnit(totalTimeforSeek));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    handler.postDelayed(seekrunnable, 100);
                }
            }
        }
    };

    /**
     * Minutes are the whole minutes, and seconds are total seconds minus those minutes. For
     * example, 125000 ms gives 2 and 125 - 120 = 5, so "02:05". Hours are not split out, so
     * 3725000 ms gives "62:05".
     */
    public static String formatTimeUnit(long millis) throws ParseException {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        );

    }

    private void loadFFMpegBinary() {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user seek the player. Progress set by seekrunnable arrives with
        // fromUser false, so it does not seek back into the video.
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

    private void initVideoView() {
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Moves the player to 200 ms, while the bar and label still start at zero.
                videoview.seekTo(200);
                ivBtnPreview.setVisibility(View.VISIBLE);
                ivBtnPreview.setImageResource(R.drawable.play_video);
                ivBtnPreview2.setImageResource(R.drawable.prev_play);
                seekVideo.setProgress(0);
                tvSeekLeft.setText("00:00");
                duration = mp.getDuration();
                // With the maximum equal to the duration, a progress value is a position in
                // milliseconds and can go straight to seekTo.
                seekVideo.setMax(duration);
                try {
                    tvSeekRight.setText("" + formatTimeUnit(duration));
                } catch (Exception e) {
                }
                isVgood = true;
            }
        });

        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                isVgood = false;
                Toast.makeText(VideoToGif.this, "Video Player Supporting issue.", Toast.LENGTH_SHORT).show();
                try {
                    handler.removeCallbacks(seekrunnable);
                } catch (Exception e) {
                }

                return true;
            }
        });

        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restores the thumbnail and resets the controls to zero so the screen looks as it
                // did before the first play.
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
