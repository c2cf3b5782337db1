/*
 * Plays a video given by path in the launching intent, lets the user play, pause and scrub it, and
 * writes a time-reversed copy with FFmpeg. onCreate wires the views, loads the path and a
 * thumbnail backdrop, then initVideoView registers the player listeners. Playback state is
 * mirrored across the VideoView, two preview icons, the seekbar and a 100 ms progress Runnable
 * posted on the shared handler. Tapping the reverse button creates a SaveTask, whose constructor
 * shows a modal dialog; its background step calls make, which builds the output path and command
 * for execFFmpegBinary, whose callback dismisses the dialog and opens the result in
 * VideoViewActivity.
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
 * Implements the seekbar listener itself; only the progress callback does work, and only for user
 * drags.
 */
public class VideoReverse extends Activity implements
        SeekBar.OnSeekBarChangeListener {

    /**
     * Shared between SaveTask, the FFmpeg callback and onDestroy; each new SaveTask replaces it
     * with a fresh dialog.
     */
    Dialog pd = null;
    ImageView videoreverse, ivBtnPreview, ivBtnPreview2;
    SaveTask task;
    Handler handler = new Handler();
    VideoView videoview;
    RelativeLayout VideoViewRelative,rl_back,controlBar;
    SeekBar seekVideo;
    TextView tvSeekLeft, tvSeekRight;
    RelativeLayout rl_toolbar;
    /**
     * Set true when the player prepares and false when it reports an error.
     */
    boolean isVgood = true;
    /**
     * Length in milliseconds from the prepared MediaPlayer; it becomes the seekbar maximum, so
     * seekbar progress is measured in milliseconds.
     */
    int duration = 0;
    ImageView bg_image;

    FFmpeg ffmpeg;

    String vid_path, outputPath;
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_reverse);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        context = VideoReverse.this;
        controlBar=(RelativeLayout) findViewById(R.id.r222);
        TextView title=findViewById(R.id.title);
        Utils.setFont(this,title);
        // The player, the thumbnail and the FFmpeg input all use this one path.
        vid_path = getIntent().getStringExtra("vid_path");
        videoreverse = (ImageView)findViewById(R.id.videoreverse);
        videoreverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is built on every tap because an AsyncTask instance can only be
                // executed once.
                task = new SaveTask();
                task.execute();
            }
        });


        videoview = (VideoView) findViewById(R.id.vvScreen);

        ivBtnPreview = (ImageView) findViewById(R.id.ivBtnPreview);
        ivBtnPreview.setOnClickListener(onclickPreview);
        ivBtnPreview2 = (ImageView) findViewById(R.id.ivBtnPreview2);
        ivBtnPreview2.setOnClickListener(onclickPreview);
        // Toggles playback the same way as onclickPreview; returning false leaves the touch event
        // unconsumed.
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
                        // Clears the thumbnail backdrop so it no longer covers the playing video;
                        // onCompletion puts it back.
                        videoview.setBackground(null);

                        ivBtnPreview.setVisibility(View.GONE);
                        ivBtnPreview.setImageResource(R.drawable.pause_video);
                        ivBtnPreview2.setImageResource(R.drawable.pause);
                        // Starts the progress loop after 100 ms; seekrunnable keeps reposting
                        // itself while the video plays.
                        handler.postDelayed(seekrunnable, 100);
                    }

                }
                return false;
            }
        });

        this.rl_toolbar = (RelativeLayout) findViewById(R.id.rl_toolbar);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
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


        // The thumbnail is shown behind the paused video and restored when playback completes.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(vid_path,
                MediaStore.Video.Thumbnails.MINI_KIND);
        bitmapDrawable = new BitmapDrawable(bitmap);
        videoview.setBackgroundDrawable(bitmapDrawable);

        VideoViewRelative=(RelativeLayout)findViewById(R.id.VideoViewRelative);
        bottom_container=(ConstraintLayout) findViewById(R.id.bottom_container);
        bg_image=(ImageView)findViewById(R.id.bg_image);

        initVideoView();
        setSize();

    }

    private void setSize(){
        Helper.setSize(rl_toolbar,1080,150);
        Helper.setSize(rl_back,75,75);
        Helper.setSize(ivBtnPreview2,75,75);
        Helper.setSize(VideoViewRelative,1080,1080,true);
        Helper.setSize(ivBtnPreview,140,140,true);
        Helper.setSize(bottom_container,1080,170);
        Helper.setSize(bg_image,164,147);
        Helper.setSize(videoreverse,450,110);
        Helper.setSize(controlBar,1080,100);
        Helper.setMargin(ivBtnPreview2,25,0,0,0);
        Helper.setMargin(tvSeekLeft,45,0,0,0);
        Helper.setMargin(seekVideo,25,0,0,0);
        Helper.setMargin(seekVideo,10,0,10,0);
    }
    private void initVideoView() {
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Called when the media
            // file is ready for playback.
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Leaves the paused player 200 ms in, with the play icon showing and the counters
                // reset.
                videoview.seekTo(200);
                ivBtnPreview.setVisibility(View.VISIBLE);
                ivBtnPreview.setImageResource(R.drawable.play_video);
                ivBtnPreview2.setImageResource(R.drawable.prev_play);
                seekVideo.setProgress(0);
                tvSeekLeft.setText("00:00");
                duration = mp.getDuration();

                // With the maximum equal to the duration, progress values map directly onto the
                // millisecond positions passed to seekTo.
                seekVideo.setMax(duration);
                // formatTimeUnit declares ParseException, so the call must sit in a try block.
                try {
                    tvSeekRight
                            .setText(""
                                    + formatTimeUnit(duration));
                } catch (Exception e) {
                }
                isVgood = true;
            }
        });
        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                isVgood = false;
                Toast.makeText(VideoReverse.this,
                        "Video Player Supporting issue.", Toast.LENGTH_SHORT)
                        .show();
                try {
                    handler.removeCallbacks(seekrunnable);
                } catch (Exception e) {
                }

                // Returning true marks the error as handled, so the player does not also call the
                // completion listener.
                return true;
            }
        });

        videoview
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Returns the screen to its idle state: thumbnail backdrop, play icons,
                        // and seekbar and left counter back at zero.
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
     * The constructor runs on the thread that creates the task, here the UI thread inside the
     * click handler, so the dialog is built and shown there; only doInBackground runs on a worker
     * thread.
     */
    private class SaveTask extends AsyncTask<Void, Void, Void> {
        String inputFileName;
        private String outputformat;

        public SaveTask() {

            pd = new Dialog(VideoReverse.this,R.style.Theme_Transparent);
            pd.setContentView(R.layout.progress_dialog);

            LinearLayout divider_line = (LinearLayout) pd.findViewById(R.id.divider_line);
            ImageView gif_loading = (ImageView) pd.findViewById(R.id.gif_loading);
            ConstraintLayout dialog_parent = (ConstraintLayout) pd.findViewById(R.id.dialog_parent);
            TextView create_video_text = (TextView) pd.findViewById(R.id.create_video_text);
            TextView waiting_txt = (TextView) pd.findViewById(R.id.waiting_txt);


            Helper.setSize(divider_line,631,2);
            Helper.setSize(gif_loading,350,265);
            Helper.setSize(dialog_parent,839,434);
            Helper.setMargin(create_video_text,0,40,0,0);
            Helper.setMargin(waiting_txt,0,0,0,55);
            Helper.setMargin(divider_line,0,40,0,0);

            Glide.with(VideoReverse.this).load("file:///android_asset/loading_animation.gif").into(gif_loading);
            // The dialog cannot be closed by back or by an outside touch; only the FFmpeg callback
            // or onDestroy dismisses it.
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();

            // Pausing here also ends the progress loop, because seekrunnable stops reposting once
            // isPlaying is false.
            if (videoview.isPlaying()) {
                videoview.pause();
            }

        }

        @Override
        protected Void doInBackground(Void... params) {

            // make returns as soon as FFmpeg has been scheduled, so this background step ends long
            // before the file is written.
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

    /**
     * Builds the output location and the reverse command from the given input path, then starts
     * FFmpeg.
     */
    void make(String input_file_name) {
        loadFFMpegBinary();
        String timeStamp = new SimpleDateFormat("yyyyMMdd'T'HHmmss").format(new Date());

        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(),
                getString(R.string.app_name)+"/"+getString(R.string.v_reverse));
        // Creates the app folder and the reverse subfolder under external storage when they are
        // missing.
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        // outputPath must be set before execFFmpegBinary runs, because the completion callback reads this
        // field rather than a local copy. Names have one-second resolution, of the form
        // video_yyyyMMddTHHmmss.mp4, so two saves within the same second target the same file.
        outputPath = mediaStorageDir.getAbsolutePath() + "/video_" + timeStamp + ".mp4";

        // -y lets FFmpeg overwrite an existing file at outputPath without prompting. The reverse and
        // areverse filters flip the video and audio streams, and both must hold the whole stream
        // before writing any output, so long clips use much more memory than short ones.
        final String[] command = {"-y", "-i", input_file_name,"-vf","reverse","-af","areverse", outputPath};

        if (command.length != 0) {
            execFFmpegBinary(command);
        } else {
            Toast.makeText(getApplicationContext(), "Command Empty", Toast.LENGTH_LONG).show();
        }
    }

    private void execFFmpegBinary(final String[] command) {
        // executeAsync returns at once, so doInBackground and onPostExecute finish before encoding
        // ends. Everything that follows a save (closing the dialog, scanning the file, opening the
        // result) happens in this callback, which reads the shared field outputPath.
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                // On success the steps run in order: close the dialog, finish the picker screen,
                // ask the media scanner to index the new file, open the viewer, and finish this
                // screen.
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    pd.dismiss();
                    // SelectVideoActivity.activity is a static reference checked for null;
                    // finishing it removes the picker from the back stack.
                    if(SelectVideoActivity.activity!=null){
                        SelectVideoActivity.activity.finish();
                    }
                    try {
                        File file = new File(outputPath);
                        // Broadcasting MEDIA_SCANNER_SCAN_FILE asks the media scanner to index the
                        // new file; any exception is swallowed so navigation to the result still
                        // happens.
                        VideoReverse.this.sendBroadcast(new Intent(
                                "android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri
                                .fromFile(file)));
                    } catch (Exception e) {
                    }

                    Intent intent = new Intent(VideoReverse.this, VideoViewActivity.class);
                    // The viewer receives the new file's path under "videourl" and the origin
                    // marker "fromeditVideo" under "fromactivity".
                    intent.putExtra("videourl", outputPath);
                    intent.putExtra("fromactivity", "fromeditVideo");
                    startActivity(intent);
                    // Finishing here means pressing back in the viewer does not return to this
                    // editor.
                    finish();

                } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    // cancelled: nothing to do
                } else {
                    // Any code other than success or cancel is logged, closes the dialog and shows
                    // a message, leaving the user on this screen to try again.
                    Log.i("999999", String.format("Async command execution failed with returnCode=%d.", returnCode));
                    pd.dismiss();
                    Helper.show(VideoReverse.this, "Invalid input ! Try another video. ");
                }
            }
        });
    }

    private void loadFFMpegBinary() {
    }

    /**
     * Formats milliseconds as zero-padded minutes and seconds. For example, 125000 ms gives 2
     * minutes and 125 minus 120 = 5 seconds, so "02:05". Minutes are not wrapped at 60, so 3725000
     * ms gives "62:05". The body never throws ParseException, but callers must still handle it
     * because it is declared.
     */
    public static String formatTimeUnit(long millis) throws ParseException {
        return String.format(
                "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                        .toMinutes(millis)));
    }

    /**
     * Thumbnail of the source video; onCreate sets it as the backdrop and the completion listener
     * restores it.
     */
    BitmapDrawable bitmapDrawable;
    ConstraintLayout bottom_container;
    /**
     * Shared by both preview icons; the same toggle as the VideoView touch listener, pausing with
     * the play icons shown or starting with the pause icons shown.
     */
    View.OnClickListener onclickPreview = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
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
    Context context;
    /**
     * Every 100 ms while the video plays, copies the current position into the seekbar and the
     * left counter. It stops rescheduling itself once playback stops, so a pause or completion
     * ends the loop even without removeCallbacks.
     */
    Runnable seekrunnable = new Runnable() {
        @Override
        public void run() {
            if (videoview != null) {
                if (videoview.isPlaying()) {
                    int cur = videoview.getCurrentPosition();
                    seekVideo.setProgress(cur);
                    try {
                        tvSeekLeft.setText(formatTimeUnit(cur) + "");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    handler.postDelayed(seekrunnable, 100);
                }

            }
        }

    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {

        // The progress loop's own setProgress calls also arrive here with fromUser false; ignoring
        // them keeps the player from seeking to the position it just reported.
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

    @Override
    protected void onPause() {
        // Pausing on leave and resetting the icons means playback stays paused when the user
        // returns; removing the runnable stops the progress updates.
        videoview.pause();

        ivBtnPreview.setVisibility(View.VISIBLE);
        ivBtnPreview.setImageResource(R.drawable.play_video);
        ivBtnPreview2.setImageResource(R.drawable.prev_play);
        handler.removeCallbacks(seekrunnable);
        super.onPause();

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
