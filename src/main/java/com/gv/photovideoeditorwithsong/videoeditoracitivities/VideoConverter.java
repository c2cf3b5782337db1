/*
 * Lets the user preview the video passed in the "vid_path" intent extra and convert it with FFmpeg
 * to one of six container formats. Each format button stores its extension in ext and starts a
 * SaveTask. The task's constructor shows a blocking progress dialog and pauses playback, then
 * doInBackground calls make on a worker thread. make builds the output path and FFmpeg arguments
 * and passes them to execFFmpegBinary, whose asynchronous callback dismisses the dialog and either
 * opens the result in VideoViewActivity or shows an error. The touch listener, onclickPreview,
 * onPause and the completion listener toggle the same two icons and start or stop seekrunnable,
 * which moves the seek bar every 100 ms.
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
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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
import com.gv.photovideoeditorwithsong.R;
import com.gv.photovideoeditorwithsong.SelectVideoActivity;
import com.gv.photovideoeditorwithsong.Utils;
import com.gv.photovideoeditorwithsong.VideoViewActivity;
import com.gv.photovideoeditorwithsong.util.Helper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * The activity is its own seek bar listener, and the bar's units are milliseconds because
 * onPrepared sets its max to the player's duration.
 */
@SuppressLint("NewApi")
public class VideoConverter extends Activity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Dialog of the most recent SaveTask. Each new task replaces it, and the FFmpeg callback and
     * onDestroy dismiss whichever dialog it points to at that moment.
     */
    Dialog pd = null;
    /**
     * Created while the activity is constructed on the main thread, so seekrunnable runs on the UI
     * thread and may touch views.
     */
    Handler handler = new Handler();
    ImageView ivBtnPreview, ivBtnPreview2;
    LinearLayout ln_bottom;
    String vid_path;
    Context context;
    RelativeLayout rl_toolbar, rl_back;
    com.arthenica.mobileffmpeg.FFmpeg ffmpeg;
    /**
     * ext is set by a format button before its task starts; outputPath is built from it in make.
     */
    String ext, outputPath;
    /**
     * Holds the most recent task. ext and outputPath are shared with it and with the FFmpeg callback.
     */
    SaveTask task;
    /**
     * Set to true when the player prepares the video and to false when it reports an error.
     */
    boolean isVgood = true;
    /**
     * Video length in milliseconds, also used as the seek bar maximum.
     */
    int duration = 0;
    /**
     * Passed to -vcodec for every format except AVI; "copy" moves the video stream unchanged into
     * the new container, while audio is always re-encoded to AAC.
     */
    String videoCodec = "copy";
    SeekBar seekVideo;
    RelativeLayout VideoViewRelative;
    TextView tvSeekLeft, tvSeekRight, avi, mkv, mov, threegp, flv, wmv;
    RelativeLayout controlsLayout;
    VideoView videoview;
    /**
     * Thumbnail shown as the video view background before playback, and restored when playback
     * completes.
     */
    BitmapDrawable bitmapDrawable;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.glen_valey_video_converter);
        context = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The same path feeds the player, the thumbnail and the FFmpeg input.
        vid_path = getIntent().getStringExtra("vid_path");
        Utils.setFont(VideoConverter.this, (TextView) findViewById(R.id.title));
        ln_bottom = (LinearLayout) findViewById(R.id.ln_bottom);
        avi = (TextView) findViewById(R.id.avi);
        avi.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each format button sets ext before creating the task, because make reads it
                // later on the worker thread; the new task's constructor shows the dialog at once.
                ext = ".avi";
                task = new SaveTask();
                task.execute();

            }
        });
        mkv = (TextView) findViewById(R.id.mkv);
        mkv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ext = ".mkv";
                task = new SaveTask();
                task.execute();

            }
        });

        mov = (TextView) findViewById(R.id.mov);
        mov.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ext = ".mov";
                task = new SaveTask();
                task.execute();

            }
        });
        threegp = (TextView) findViewById(R.id.threegp);
        threegp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ext = ".3gp";
                task = new SaveTask();
                task.execute();

            }
        });
        flv = (TextView) findViewById(R.id.flv);
        flv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ext = ".flv";
                task = new SaveTask();
                task.execute();

            }
        });
        wmv = (TextView) findViewById(R.id.wmv);
        wmv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ext = ".wmv";
                task = new SaveTask();
                task.execute();

            }
        });
        videoview = (VideoView) findViewById(R.id.vvScreen);
        ivBtnPreview = (ImageView) findViewById(R.id.ivBtnPreview);
        ivBtnPreview.setOnClickListener(onclickPreview);
        ivBtnPreview2 = (ImageView) findViewById(R.id.ivBtnPreview2);
        ivBtnPreview2.setOnClickListener(onclickPreview);
        // Touching the video toggles play and pause in the same way as onclickPreview.
        videoview.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (null != videoview) {
                    if (videoview.isPlaying()) {
                        videoview.pause();
                        ivBtnPreview.setVisibility(View.VISIBLE);
                        ivBtnPreview.setImageResource(R.drawable.play_video);
                        ivBtnPreview2.setImageResource(R.drawable.prev_play);
                        handler.removeCallbacks(seekrunnable);

                    } else {
                        videoview.start();
                        // Removing the thumbnail background lets the video frames show;
                        // onCompletion puts it back.
                        videoview.setBackground(null);
                        ivBtnPreview.setVisibility(View.GONE);
                        ivBtnPreview.setImageResource(R.drawable.pause_video);
                        ivBtnPreview2.setImageResource(R.drawable.pause);
                        // Starts the position-update loop, which the pause branch stops with
                        // removeCallbacks.
                        handler.postDelayed(seekrunnable, 100);
                    }
                }
                // Returning false leaves the event unconsumed, so the VideoView's own touch
                // handling still runs.
                return false;
            }
        });
        rl_toolbar = (RelativeLayout) findViewById(R.id.rl_toolbar);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new OnClickListener() {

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
        // MINI_KIND asks the platform for its smaller thumbnail size, taken from a frame of the
        // file.
        Bitmap thumbImage = ThumbnailUtils.createVideoThumbnail(vid_path, MediaStore.Images.Thumbnails.MINI_KIND);

        bitmapDrawable = new BitmapDrawable(thumbImage);
        videoview.setBackgroundDrawable(bitmapDrawable);

        controlsLayout = (RelativeLayout) findViewById(R.id.r222);
        VideoViewRelative = (RelativeLayout) findViewById(R.id.VideoViewRelative);
        initVideoView();

        // Runs last, once every view it resizes has been looked up.
        setSize();
    }

    /**
     * Sizes and margins are passed to Helper as numbers in which full-width views are 1080 wide.
     * The six format buttons share a 205 by 119 size and a left margin of 25, and only wmv also
     * gets a right margin of 25.
     */
    private void setSize() {
        Helper.setSize(rl_toolbar, 1080, 150);
        Helper.setSize(rl_back, 75, 75);

        Helper.setSize(ivBtnPreview2, 75, 75);
        Helper.setSize(ivBtnPreview, 140, 140, true);
        Helper.setSize(controlsLayout, 1080, 100, true);
        Helper.setSize(VideoViewRelative, 1080, 1080, true);
        Helper.setSize(ln_bottom, 1080, 170);
        Helper.setSize(avi, 205, 119);
        Helper.setSize(mkv, 205, 119);
        Helper.setSize(mov, 205, 119);
        Helper.setSize(threegp, 205, 119);
        Helper.setSize(flv, 205, 119);
        Helper.setSize(wmv, 205, 119);

        Helper.setMargin(avi, 25, 0, 0, 0);
        Helper.setMargin(mkv, 25, 0, 0, 0);
        Helper.setMargin(mov, 25, 0, 0, 0);
        Helper.setMargin(threegp, 25, 0, 0, 0);
        Helper.setMargin(flv, 25, 0, 0, 0);
        Helper.setMargin(wmv, 25, 0, 25, 0);

        Helper.setMargin(ivBtnPreview2, 25, 0, 0, 0);

        Helper.setMargin(tvSeekLeft, 45, 0, 0, 0);
        Helper.setMargin(seekVideo, 25, 0, 0, 0);
        Helper.setMargin(tvSeekRight, 10, 0, 10, 0);

    }

    /**
     * Shared by both preview buttons, so either one toggles playback and keeps both icons in step.
     */
    View.OnClickListener onclickPreview = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (null != videoview) {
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


    @Override
    protected void onPause() {
        // Leaving the screen pauses playback, shows the play icon and stops the seek loop, so the
        // handler stops updating views while the screen is hidden.
        videoview.pause();
        ivBtnPreview.setVisibility(View.VISIBLE);
        ivBtnPreview.setImageResource(R.drawable.play_video);
        ivBtnPreview2.setImageResource(R.drawable.prev_play);
        handler.removeCallbacks(seekrunnable);
        super.onPause();
    }

    /**
     * Does its UI work in the constructor, which runs on the clicking (main) thread, and only make
     * in the background. onPostExecute is empty because completion is reported by the FFmpeg
     * callback.
     */
    private class SaveTask extends AsyncTask<Void, Void, Void> {

        private String outputformat;
        String inputFileName;

        public SaveTask() {

            // A new dialog is built for each task, and it overwrites pd.
            pd = new Dialog(VideoConverter.this, R.style.Theme_Transparent);
            pd.setContentView(R.layout.progress_dialog);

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

            Glide.with(VideoConverter.this)
                    .load("file:///android_asset/loading_animation.gif")
                    .into(gif_loading);


            // The dialog cannot be cancelled by the user, so only the FFmpeg callback or onDestroy
            // closes it.
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            // Pauses the preview so that it does not keep playing while the file is converted.
            if (videoview.isPlaying())
                videoview.pause();

        }

        @Override
        protected Void doInBackground(Void... params) {
            // make returns once FFmpeg has been started, so this task finishes before the
            // conversion does.
            make(vid_path);
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(Void result) {

        }

    }

    void make(String vid_path) {
        loadFFMpegBinary();
        // The stamp goes down to the second, so two conversions started in the same second share
        // one outputPath, and -y lets the second replace the first.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
        String timeStamp = dateFormat.format(new Date());
        // Output folder under the external storage root, named from the app_name and v_converter
        // strings; mkdirs also creates the missing parent folder.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name) + "/" + getString(R.string.v_converter));
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        // The path ends with ext, for example "/video_<stamp>.mkv". No -f option is given, so
        // FFmpeg picks the output container from this extension.
        outputPath = mediaStorageDir.getAbsolutePath() + "/video_" + timeStamp + ext;
        // matches takes a regular expression, and ext only ever holds the six values set by the
        // buttons, so only ".avi" takes this branch.
        if (ext.matches(".avi")) {
            // AVI output re-encodes the video, with -qscale 0 asking for the best quality scale.
            // -y lets FFmpeg overwrite an existing file at outputPath without prompting.
            String[] avi = {"-y", "-i", vid_path, "-qscale", "0", outputPath};
            if (avi.length != 0) {
                execFFmpegBinary(avi);
            } else {
                Toast.makeText(getApplicationContext(), "Command Empty", Toast.LENGTH_LONG).show();
            }
        } else {
            // For all other formats the video stream is copied or encoded with videoCodec, and the
            // audio is encoded to AAC.
            String[] otherFormat = {"-y", "-i", vid_path, "-vcodec", videoCodec, "-acodec", "aac", outputPath};
            if (otherFormat.length != 0) {
                execFFmpegBinary(otherFormat);
            } else {
                Toast.makeText(getApplicationContext(), "Command Empty", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * FFmpeg.executeAsync returns at once, so the end of the conversion is known only in this
     * callback, not in SaveTask. The callback reads outputPath when it runs, so it must not change while
     * a conversion is in flight.
     */
    private void execFFmpegBinary(final String[] command) {
        FFmpeg.executeAsync(command, new ExecuteCallback() {

            @Override
            public void apply(final long executionId, final int returnCode) {
                // On success the dialog closes, the file is indexed, and the result screen
                // replaces this one.
                if (Config.RETURN_CODE_SUCCESS == returnCode) {
                    pd.dismiss();

                    // Closes the picker screen through its static reference, when it is set,
                    // before this screen also finishes.
                    if (SelectVideoActivity.activity != null) {
                        SelectVideoActivity.activity.finish();
                    }

                    try {
                        File file = new File(outputPath);
                        // Asks the media scanner to index the new file so gallery apps can list
                        // it. Any exception is swallowed so the result screen still opens.
                        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
                    } catch (Exception unused) {
                    }
                    Intent intent = new Intent(VideoConverter.this, VideoViewActivity.class);
                    // VideoViewActivity receives the output path and a marker telling it which
                    // screen started it.
                    intent.putExtra("videourl", outputPath);
                    intent.putExtra("fromactivity", "fromeditVideo");
                    VideoConverter.this.startActivity(intent);
                    finish();

                } else if (Config.RETURN_CODE_CANCEL == returnCode) {
                    // cancelled: nothing to do
                } else {
                    // Any other return code logs the code, closes the dialog and asks the user to
                    // pick another video.
                    Log.i("999999", String.format("Async command execution failed with returnCode=%d.", returnCode));
                    pd.dismiss();
                    Helper.show(VideoConverter.this, "Invalid input ! Try another video. ");
                }
            }

        });
    }

    private void loadFFMpegBinary() {
    }

    private void initVideoView() {

        videoview.setOnPreparedListener(new OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // The player moves to 200 ms while the bar and label are reset to zero, so the
                // display shows the start although the position is slightly past it.
                videoview.seekTo(200);
                ivBtnPreview.setVisibility(View.VISIBLE);
                ivBtnPreview.setImageResource(R.drawable.play_video);
                ivBtnPreview2.setImageResource(R.drawable.prev_play);
                seekVideo.setProgress(0);
                tvSeekLeft.setText("00:00");
                // For example, a duration of 95,000 ms sets the bar max to 95000 and the right
                // label to "01:35".
                duration = mp.getDuration();
                seekVideo.setMax(duration);
                try {
                    tvSeekRight.setText(formatTimeUnit(duration) + "");
                } catch (Exception e) {
                }
                isVgood = true;
            }
        });

        videoview.setOnErrorListener(new OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                isVgood = false;
                Toast.makeText(VideoConverter.this, "Video Player Supporting issue.", Toast.LENGTH_SHORT).show();
                try {
                    handler.removeCallbacks(seekrunnable);
                } catch (Exception e) {
                }

                // Returning true marks the error as handled, so VideoView does not show its own
                // error dialog.
                return true;
            }
        });
        videoview.setOnCompletionListener(new OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Playback has ended, so the thumbnail, play icons and zeroed bar return to their
                // state before play.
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
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Only drags by the user seek the player; the setProgress calls from seekrunnable arrive
        // with fromUser false, so they don't seek again.
        if (fromUser) {
            videoview.seekTo(progress);
            try {
                tvSeekLeft.setText(formatTimeUnit(progress) + "");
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
     * Copies the player position to the bar and the left label, then reschedules itself every 100
     * ms only while the video is playing, so it stops by itself once playback pauses or ends.
     */
    Runnable seekrunnable = new Runnable() {

        @Override
        public void run() {
            if (null != videoview) {
                if (videoview.isPlaying()) {
                    int current = videoview.getCurrentPosition();
                    seekVideo.setProgress(current);
                    try {
                        tvSeekLeft.setText(formatTimeUnit(current) + "");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    handler.postDelayed(this, 100);
                }
            }
        }
    };

    /**
     * Splits the milliseconds into whole minutes and the seconds left over. 95,000 ms gives 1
     * minute and 95 - 60 = 35 seconds, so "01:35". Minutes are not wrapped at an hour, so
     * 3,725,000 ms gives "62:05".
     */
    public static String formatTimeUnit(long millis) throws ParseException {

        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));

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
