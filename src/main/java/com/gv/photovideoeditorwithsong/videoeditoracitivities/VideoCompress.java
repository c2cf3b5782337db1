/*
 * Previews the video named by the "vid_path" intent extra and re-encodes it with FFmpeg into a
 * smaller MP4. Playback is toggled by touching the video or either preview button, and a handler
 * runnable moves the seek bar and elapsed-time label every 100 ms while playing. The compress
 * button starts a SaveTask, which shows a modal dialog and calls make off the main thread. make
 * builds the output path and command for execFFmpegBinary, whose callback closes the dialog and
 * either opens the result screen or shows a message. The dialog field pd is shared by the task,
 * that callback and onDestroy.
 */
package com.gv.photovideoeditorwithsong.videoeditoracitivities;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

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

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.bumptech.glide.Glide;
import com.gv.photovideoeditorwithsong.R;
import com.gv.photovideoeditorwithsong.SelectVideoActivity;
import com.gv.photovideoeditorwithsong.Utils;
import com.gv.photovideoeditorwithsong.VideoViewActivity;
import com.gv.photovideoeditorwithsong.util.Helper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class VideoCompress extends Activity implements SeekBar.OnSeekBarChangeListener {
    RelativeLayout rl_toolbar,rl_back,controlBar;
    ConstraintLayout compress_videoContainer,VideoViewRelative;
    ImageView background_image;
    ImageView ivBtnPreview, ivBtnPreview2;

    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper and
     * the runnables it posts may update views.
     */
    Handler handler = new Handler();
    ImageView compress;
    String vid_path;
    VideoView videoview;
    BitmapDrawable bitmapDrawable;
    SeekBar seekVideo;
    TextView tvSeekLeft, tvSeekRight;
    boolean isVgood = true;
    /**
     * Length in milliseconds, filled in by onPrepared; it stays 0 until the player is prepared and
     * is also used as the seek bar maximum.
     */
    int duration = 0;
    /**
     * Set by make and read later by the FFmpeg callback, so a second save started before the first
     * finishes replaces the path the first callback will open.
     */
    String outputPath;
    Context context;
    FFmpeg ffmpeg;
    /**
     * One dialog per save: SaveTask's constructor replaces it, and the FFmpeg callback or
     * onDestroy dismisses it.
     */
    Dialog pd = null;
    SaveTask task;
    /**
     * Shared by both preview buttons and mirrors the video touch listener: pausing shows the large
     * play button and stops the seek ticker, starting hides it and schedules the ticker.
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
                    ivBtnPreview.setVisibility(View.GONE);
                    ivBtnPreview.setImageResource(R.drawable.pause_video);
                    ivBtnPreview2.setImageResource(R.drawable.pause);
                    handler.postDelayed(seekrunnable, 100);
                }
            }
        }
    };
    /**
     * Keeps rescheduling itself every 100 ms only while the video is playing, so a pause or
     * completion ends the loop without an explicit stop. Progress is in milliseconds to match a
     * maximum of duration.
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

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.glen_valey_video_compress);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;
        vid_path = getIntent().getStringExtra("vid_path");

        Utils.setFont(this, (TextView) findViewById(R.id.title));

        controlBar = findViewById(R.id.r222);
        compress_videoContainer = findViewById(R.id.compress_videoContainer);
        background_image = findViewById(R.id.background_image);
        VideoViewRelative = findViewById(R.id.VideoViewRelative);
        compress = findViewById(R.id.compress);
        compress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new AsyncTask is needed per click because a task instance can run only once,
                // and the constructor below shows the dialog on the clicking thread before execute
                // moves make to a worker.
                task = new SaveTask();
                task.execute();

            }
        });

        videoview = findViewById(R.id.vvScreen);
        videoview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (videoview != null) {
                    if (videoview.isPlaying()) {
                        videoview.pause();
                        ivBtnPreview.setVisibility(View.VISIBLE);
                        ivBtnPreview.setImageResource(R.drawable.play_video);
                        ivBtnPreview2.setImageResource(R.drawable.prev_play);
                        handler.removeCallbacks(seekrunnable);
                    } else {
                        videoview.start();
                        ivBtnPreview.setVisibility(View.GONE);
                        ivBtnPreview.setImageResource(R.drawable.pause_video);
                        ivBtnPreview2.setImageResource(R.drawable.pause);
                        handler.postDelayed(seekrunnable, 100);
                    }
                }
                // Returning false leaves the event unconsumed, so the VideoView's own touch
                // handling still runs after the toggle.
                return false;
            }
        });
        ivBtnPreview = findViewById(R.id.ivBtnPreview);
        ivBtnPreview.setOnClickListener(onclickPreview);

        ivBtnPreview2 = findViewById(R.id.ivBtnPreview2);
        ivBtnPreview2.setOnClickListener(onclickPreview);

        rl_toolbar = findViewById(R.id.rl_toolbar);
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        seekVideo = findViewById(R.id.seekVideo);
        seekVideo.setOnSeekBarChangeListener(this);
        tvSeekLeft = findViewById(R.id.tvSeekLeft);
        tvSeekRight = findViewById(R.id.tvSeekRight);

        // Preparation is asynchronous; the listeners set in initVideoView report when the file is
        // ready or fails.
        videoview.setVideoPath(vid_path);
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(vid_path, MediaStore.Images.Thumbnails.MINI_KIND);
        bitmapDrawable = new BitmapDrawable(bitmap);

        initVideoView();
        setSize();

    }



    private void setSize() {
        Helper.setSize(rl_toolbar,1080,150);
        Helper.setSize(rl_back,75,75);
        Helper.setSize(ivBtnPreview2,75,75);

        Helper.setSize(VideoViewRelative,1080,1080,true);
        Helper.setSize(ivBtnPreview,140,140,true);
        Helper.setSize(compress_videoContainer,1080,170);
        Helper.setSize(background_image,201,171);
        Helper.setSize(compress,450,110);
        Helper.setSize(controlBar,1080,100);
        Helper.setSize(videoview,1080,1080,true);

        Helper.setMargin(ivBtnPreview2,25,0,0,0);
        Helper.setMargin(tvSeekLeft,45,0,0,0);

        Helper.setMargin(seekVideo,25,0,0,0);
        Helper.setMargin(seekVideo,10,0,10,0);


    }

    /**
     * Leaves the controls in the paused state and stops the ticker so no seek updates are posted
     * while the screen is in the background.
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

    private void initVideoView() {
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Places playback 200 ms into the clip before the first start, while the seek bar
                // and label are still reset to zero.
                videoview.seekTo(200);
                ivBtnPreview.setVisibility(View.VISIBLE);
                ivBtnPreview.setImageResource(R.drawable.play_video);
                ivBtnPreview2.setImageResource(R.drawable.prev_play);
                seekVideo.setProgress(0);
                tvSeekLeft.setText("00:00");
                duration = mp.getDuration();
                // The seek bar works in milliseconds, so a 125000 ms clip gets a maximum of 125000
                // and the right label "02:05".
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
                // Returning true marks the error as handled, which under the MediaPlayer contract
                // keeps the completion listener from firing and stops VideoView from showing its
                // own error dialog.
                isVgood = false;

                Toast toast = Toast.makeText(VideoCompress.this, "Video Player Supporting issue.", Toast.LENGTH_SHORT);
                toast.show();
                try {
                    handler.removeCallbacks(seekrunnable);
                } catch (Exception ex) {
                    Log.e("VIDEOCOMPRESS", "onError: ", ex);
                }
                return true;
            }
        });
        // Resets the controls to the start but does not seek; the player stays at the end until
        // the next start.
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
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
     * Runs on SaveTask's worker thread. It only prepares the paths and hands the command to
     * FFmpeg, which runs asynchronously, so it returns before the conversion ends.
     */
    void make(String inputPath) {
        loadFFMpegBinary();
        // The file name has one-second resolution, so two saves in the same second produce the
        // same path and "-y" lets the second overwrite the first.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
        String timeStamp = formatter.format(new Date());
        // Output goes under the external storage root in a folder named from the app_name and
        // v_compress string resources, created on first use.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name) +"/"+ getString(R.string.v_compress));
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        outputPath = mediaStorageDir.getAbsolutePath() + "/" +"video_"+ timeStamp + ".mp4";

        // Re-encodes at 25 frames per second with the mpeg4 video codec at 150 kbit/s, and audio
        // at 48000 bit/s in two channels sampled at 22050 Hz; "-y" overwrites an existing output
        // file.
        String[] command = {"-y", "-i", inputPath,"-r", "25", "-vcodec", "mpeg4", "-b:v", "150k", "-b:a", "48000", "-ac", "2", "-ar", "22050", outputPath};
        if (command.length != 0) {
            execFFmpegBinary(command);
        } else {
            Toast.makeText(getApplicationContext(), "Command Empty", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The real work finishes in execFFmpegBinary's callback rather than in onPostExecute, because
     * doInBackground returns as soon as FFmpeg has been started.
     */
    private class SaveTask extends AsyncTask<Void, Void, Void> {
        private String outputformat;
        String inputFileName;

        /**
         * The constructor runs on the thread that creates the task, the main thread from the click
         * handler, so the dialog is built and shown there before any background work.
         */
        public SaveTask() {


            pd = new Dialog(VideoCompress.this, R.style.Theme_Transparent);
            pd.setContentView(R.layout.progress_dialog);
            LinearLayout divider_line = pd.findViewById(R.id.divider_line);
            ImageView gif_loading = pd.findViewById(R.id.gif_loading);
            ConstraintLayout dialog_parent = pd.findViewById(R.id.dialog_parent);
            TextView create_video_text = pd.findViewById(R.id.create_video_text);
            TextView waiting_txt = pd.findViewById(R.id.waiting_txt);

            Helper.setSize(divider_line,631,2);
            Helper.setSize(gif_loading,350,265);
            Helper.setSize(dialog_parent,839,434);
            Helper.setMargin(create_video_text,0,40,0,0);
            Helper.setMargin(waiting_txt,0,0,0,55);
            Helper.setMargin(divider_line,0,40,0,0);

            Glide.with(VideoCompress.this)
                    .load("file:///android_asset/loading_animation.gif")
                    .into(gif_loading);

            // The dialog cannot be dismissed by the user, so it blocks further clicks on compress
            // until the callback or onDestroy closes it.
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            // Stops the preview so playback does not continue behind the dialog, though the play
            // buttons keep their current images.
            if (videoview.isPlaying()){
                videoview.pause();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            make(vid_path);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }

        @Override
        protected void onProgressUpdate(Void... progress) {
        }
    }


    private void execFFmpegBinary(final String[] command) {
        // The callback receives the return code once the command ends; only success opens the
        // result, while any code other than success or cancel is treated as a failed input.
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                if (returnCode == RETURN_CODE_SUCCESS) {
                    pd.dismiss();
                    // SelectVideoActivity exposes a static activity reference; when it is set,
                    // that screen is closed along with this one after a successful save.
                    if (SelectVideoActivity.activity != null) {
                        SelectVideoActivity.activity.finish();
                    }
                    try {
                        File file = new File(outputPath);
                        // The media scanner broadcast registers the new file so media apps can
                        // list it; any failure building it is ignored and does not stop the result
                        // screen from opening.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    } catch (Exception a) {
                    }
                    // The result screen receives the file path as "videourl" and a "fromactivity"
                    // marker, and this activity finishes so back navigation skips it.
                    Intent intent = new Intent(VideoCompress.this, VideoViewActivity.class);
                    intent.putExtra("videourl", outputPath);
                    intent.putExtra("fromactivity", "fromeditVideo");
                    startActivity(intent);
                    finish();
                } else if (returnCode == RETURN_CODE_CANCEL) {
                    // cancelled: nothing to do
                } else {
                    Log.i("999999", String.format("Async command execution failed with returnCode=%d.", returnCode));
                    pd.dismiss();
                    Helper.show(VideoCompress.this,"Invalid input ! Try another video. ");
                }
            }
        });
    }

    private void loadFFMpegBinary() {
    }

    /**
     * Whole minutes come first, then the seconds left over: 125000 ms gives 2 minutes and 125 -
     * 120 = 5 seconds, printed "02:05". Hours are not split out, so 100 minutes prints as
     * "100:00".
     */
    public static String formatTimeUnit(long millis) throws ParseException {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user seek the player; the ticker's own setProgress calls arrive with
        // fromUser false, which stops them seeking back into the video they are tracking.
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
