/*
 * Previews the video named by the "vid_path" intent extra and extracts its audio track to an MP3
 * file with mobile-ffmpeg. A VideoView plays the file while a Handler-posted runnable copies the
 * playback position into a SeekBar and an elapsed-time label every 100 ms. Touching the video or
 * either preview button toggles play and pause along with that polling, and pausing the activity
 * stops both. The save button creates a SaveTask, whose constructor shows a non-cancellable
 * progress dialog; its background step calls make, which starts FFmpeg asynchronously. The FFmpeg
 * callback closes that shared dialog and, on success, opens AudioPlayer on the new file and
 * finishes this screen.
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
import com.gv.photovideoeditorwithsong.AudioPlayer;
import com.gv.photovideoeditorwithsong.R;
import com.gv.photovideoeditorwithsong.SelectVideoActivity;
import com.gv.photovideoeditorwithsong.Utils;
import com.gv.photovideoeditorwithsong.util.Helper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class VideoToMp3 extends Activity implements SeekBar.OnSeekBarChangeListener {
    VideoView videoview;
    RelativeLayout controlBar,rl_back,rl_toolbar;
    ImageView videotomp3, ivBtnPreview, ivBtnPreview2,bg_image;
    FFmpeg ffmpeg;
    Dialog pd = null;
    SaveTask task;
    SeekBar seekVideo;
    String vid_path,outputPath;
    TextView tvSeekLeft, tvSeekRight;

    /**
     * Cleared by the player's error listener and set again when the video finishes preparing.
     */
    boolean isVgood = true;
    /**
     * Length in milliseconds from the MediaPlayer, also used as the SeekBar maximum, so bar
     * progress and player position share one unit.
     */
    int duration = 0;
    Context context;
    BitmapDrawable bitmapDrawable;
    ConstraintLayout bottom_container;
    RelativeLayout VideoViewRelative;

    Handler handler = new Handler();
    /**
     * Posts itself again only while the video is playing, so pausing or completion ends the loop
     * on its own; removeCallbacks elsewhere drops a post already queued.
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

    /**
     * Gives whole minutes and the leftover seconds, e.g. 125000 ms gives 2 minutes and 125 − 120 =
     * 5 seconds, "02:05"; minutes do not wrap at 60, so 3725000 ms gives "62:05".
     */
    public static String formatTimeUnit(long millis) throws android.net.ParseException {

        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))

        );
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_to_mp3);
        // Keeps the display on during both the preview and a running conversion.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent in = getIntent();
        // Read once here; the player, the thumbnail and the FFmpeg input in make all use this same
        // path.
        vid_path = in.getStringExtra("vid_path");
        context = this;

        Utils.setFont(VideoToMp3.this, (TextView) findViewById(R.id.title));

        controlBar = (RelativeLayout) findViewById(R.id.r222);

        videotomp3 = (ImageView) findViewById(R.id.videotomp3);
        // A fresh SaveTask is built on every tap because an AsyncTask instance can be executed
        // only once.
        videotomp3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                task = new SaveTask();
                task.execute();
            }
        });

        videoview = (VideoView) findViewById(R.id.vvScreen);
        ivBtnPreview = (ImageView) findViewById(R.id.ivBtnPreview);
        ivBtnPreview.setOnClickListener(onclickPreview);

        ivBtnPreview2 = (ImageView) findViewById(R.id.ivBtnPreview2);
        ivBtnPreview2.setOnClickListener(onclickPreview);

        // Does the same play/pause toggle as onclickPreview, but the small button's paused icon
        // here is R.drawable.play. Returning false leaves the event unconsumed.
        videoview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (videoview != null) {

                    if (videoview.isPlaying()) {
                        videoview.pause();

                        ivBtnPreview.setVisibility(View.VISIBLE);
                        ivBtnPreview.setImageResource(R.drawable.play_video);
                        ivBtnPreview2.setImageResource(R.drawable.play);
                        handler.removeCallbacks(seekrunnable);


                    } else {
                        videoview.start();
                        ivBtnPreview.setVisibility(View.GONE);
                        ivBtnPreview.setImageResource(R.drawable.pause_video);
                        ivBtnPreview2.setImageResource(R.drawable.pause);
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
                onBackPressed();
            }
        });

        seekVideo = (SeekBar) findViewById(R.id.seekVideo);
        seekVideo.setOnSeekBarChangeListener(this);

        tvSeekLeft = (TextView) findViewById(R.id.tvSeekLeft);
        tvSeekRight = (TextView) findViewById(R.id.tvSeekRight);


        videoview.setVideoPath(vid_path);

        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(vid_path, MediaStore.Video.Thumbnails.MINI_KIND);

        bitmapDrawable = new BitmapDrawable(bitmap);

        VideoViewRelative = findViewById(R.id.VideoViewRelative);
        bottom_container = findViewById(R.id.bottom_container);
        bg_image =findViewById(R.id.bg_image);
        // Registers the player listeners, which the prepared, error and completion callbacks then
        // use to drive the controls.
        initVideoView();
        setSize();
    }

    private void setSize() {

        // Full-width views are given as 1080, so every figure here shares that reference width.
        Helper.setSize(rl_toolbar, 1080, 150);
        Helper.setSize(rl_back, 75, 75);
        Helper.setSize(ivBtnPreview2, 75, 75);

        Helper.setSize(VideoViewRelative, 1080, 1080, true);
        Helper.setSize(ivBtnPreview, 140, 140, true);

        Helper.setSize(bottom_container, 1080, 170);
        Helper.setSize(bg_image, 164, 147);
        Helper.setSize(videotomp3, 450, 110);
        Helper.setSize(controlBar, 1080,100);

        Helper.setMargin(ivBtnPreview2, 25, 0, 0, 0);
        Helper.setMargin(tvSeekLeft, 45, 0, 0, 0);
        Helper.setMargin(seekVideo, 25, 0, 0, 0);
        Helper.setMargin(seekVideo, 10, 0, 10, 0);

    }

    private void initVideoView() {

        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                // Seeks to 200 ms without starting playback, so the view shows a frame from that
                // point instead of staying empty.
                videoview.seekTo(200);

                ivBtnPreview.setVisibility(View.VISIBLE);
                ivBtnPreview.setImageResource(R.drawable.play_video);
                ivBtnPreview2.setImageResource(R.drawable.prev_play);

                seekVideo.setProgress(0);
                tvSeekLeft.setText("00:00");
                // Progress is reset to zero before the new maximum is set, so the bar starts at
                // its left end.
                duration = mp.getDuration();
                seekVideo.setMax(duration);

                try {
                    tvSeekRight.setText("" + formatTimeUnit(duration));
                } catch (Exception e) {

                }
                isVgood = true;

            }
        });
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                isVgood = false;
                Toast.makeText(VideoToMp3.this, "Video Player Supporting issue.", Toast.LENGTH_SHORT)
                        .show();

                try {

                    handler.removeCallbacks(seekrunnable);

                } catch (Exception w) {

                }
                return true;
            }
        });
        // Resets the controls to the start once playback ends and drops any queued position
        // update.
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
     * Shared by both preview buttons; on pause the small button shows R.drawable.prev_play, unlike
     * the touch listener.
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
     * Builds a time-stamped MP3 path and starts the conversion. executeAsync returns at once, so
     * this method and SaveTask.doInBackground end before FFmpeg finishes, and all follow-up work
     * happens in the callback.
     */
    void make(String inputPath) {
        //current date for the audio file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd'T'HHmmss").format(new Date());


        // Output folder is the external storage root, then the app name, then the mpthree string
        // resource.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name) + "/"+getString(R.string.mpthree));
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        //name for audio output path
        outputPath = mediaStorageDir.getAbsolutePath() + "/Audio_" + timeStamp + ".mp3";


        // -y overwrites an existing file, -vn drops the video stream, -ar and -ac give 44100 Hz
        // stereo, -ab 192 kbps, and -f mp3 forces the container whatever the extension.
        String[] complexCommand = {"-y", "-i", inputPath, "-vn", "-ar", "44100", "-ac", "2", "-ab", "192k", "-f", "mp3", outputPath};


        FFmpeg.executeAsync(complexCommand, new ExecuteCallback() {

            @Override
            public void apply(final long executionId, final int returnCode) {

                // 0 = success, 255 = cancelled
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    Log.i("mobile-ffmpeg", "Async command execution completed successfully.");


                    // pd is the dialog shown by the SaveTask constructor; both success and failure
                    // dismiss it here.
                    pd.dismiss();
                    // Closes the video picker screen if its static reference is still set.
                    if (SelectVideoActivity.activity != null) {
                        SelectVideoActivity.activity.finish();
                    }

                    try {
                        File file = new File(outputPath);
                        // Asks the media scanner to index the new file; the same request is sent
                        // again after the player screen is started.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    } catch (Exception e) {
                    }
                    Intent intent = new Intent(VideoToMp3.this, AudioPlayer.class);
                    intent.putExtra("path", outputPath);
                    intent.putExtra("fromactivity", "fromeditVideo");

                    startActivity(intent);
                    // finish only schedules this activity's closing, so the broadcast below still
                    // runs.
                    finish();



                    Intent intent2 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent2.setData(Uri.fromFile(new File(outputPath)));
                    sendBroadcast(intent2);

                } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    // A cancelled run is only logged.
                    Log.i("mobile-ffmpeg", "Async command execution cancelled by user.");
                } else {
                    Log.i("mobile-ffmpeg", String.format("Async command execution failed with returnCode=%d.", returnCode));
                    pd.dismiss();
                    // Any return code other than success or cancel is reported to the user as a
                    // bad input video.
                    Helper.show(VideoToMp3.this, "Invalid input ! Try another video. ");
                }
            }
        });


    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user move the player; the runnable's own setProgress calls arrive with
        // fromUser false, so they do not seek the video back to the position it just reported.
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
    protected void onPause() {

        // Stops playback and position polling while the screen is hidden, and shows the play icons
        // so the controls match the paused state.
        videoview.pause();

        ivBtnPreview.setVisibility(View.VISIBLE);
        ivBtnPreview.setImageResource(R.drawable.play_video);
        ivBtnPreview2.setImageResource(R.drawable.prev_play);
        handler.removeCallbacks(seekrunnable);


        super.onPause();
    }

    /**
     * Wraps the conversion in a progress dialog. The constructor runs on the thread that creates
     * the task, the click handler's UI thread, so every view and dialog call sits there;
     * doInBackground only starts make, and onPostExecute stays empty because the FFmpeg callback
     * does the finishing work.
     */
    private class SaveTask extends AsyncTask<Void, Void, Void> {
        String inputFileName;
        private String outputformat;

        public SaveTask() {
            // Each new task replaces the shared pd field, which make's callback and onDestroy both
            // dismiss.
            pd = new Dialog(VideoToMp3.this, R.style.Theme_Transparent);
            pd.setContentView(R.layout.progress_dialog);

            LinearLayout divider_line = pd.findViewById(R.id.divider_line);
            ImageView gif_loading = pd.findViewById(R.id.gif_loading);
            ConstraintLayout dialog_parent = pd.findViewById(R.id.dialog_parent);
            TextView create_video_text = pd.findViewById(R.id.create_video_text);
            TextView waiting_txt = pd.findViewById(R.id.waiting_txt);

            create_video_text.setText("CREATE AUDIO");
            waiting_txt.setText("Creating your audio.\nPlease wait");

            Helper.setSize(divider_line,631,2);
            Helper.setSize( gif_loading,350,265);
            Helper.setSize( dialog_parent,839,434);
            Helper.setMargin(create_video_text,0,40,0,0);
            Helper.setMargin(waiting_txt,0,0,0,55);
            Helper.setMargin( divider_line,0,40,0,0);

            Glide.with(VideoToMp3.this)
                    .load("file:///android_asset/loading_animation.gif")
                    .into(gif_loading);



            // The dialog cannot be closed by back or an outside touch, so it stays up until the
            // FFmpeg callback or onDestroy dismisses it.
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            // Only the video is paused; the position runnable stops by itself on its next run
            // because the video is no longer playing, and the icons are left unchanged.
            if (videoview.isPlaying()) {
                videoview.pause();
            }
        }


        @Override
        protected Void doInBackground(Void... voids) {
            // Returns as soon as FFmpeg has been started, not when the MP3 is written.
            make(vid_path);

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... voids) {

        }

        @Override
        protected void onPostExecute(Void result) {

        }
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
