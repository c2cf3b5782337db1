/*
 * Previews the video whose path arrives in the "vid_path" extra and exports a copy of it with the
 * audio removed. Playback is toggled by a tap on the video or either preview button; while it
 * plays, seekrunnable polls the position every 100 ms into the seek bar and left time label, whose
 * scale is set to the duration in milliseconds once the player is prepared. Tapping mute_video
 * builds a SaveTask: its constructor shows a blocking progress dialog on the UI thread, and its
 * background step calls make, which starts FFmpeg asynchronously. The FFmpeg callback shares pd
 * and outputPath with those steps, closes the dialog, registers the new file and opens
 * VideoViewActivity with it.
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

@SuppressWarnings("deprecation")
public class MuteVideo extends Activity implements SeekBar.OnSeekBarChangeListener {

    ImageView ivBtnPreview, ivBtnPreview2;
    Handler handler = new Handler();
    /**
     * Splits milliseconds into whole minutes and leftover seconds, with no hours field: 125000
     * gives 2 minutes and 125 - 120 = 5 seconds, "02:05", while 3725000 gives "62:05".
     */
    public static String formatTimeUnit(long millis) throws ParseException {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }
    boolean isVgood = true;
    int duration = 0;
    /**
     * Re-posts itself every 100 ms only while the video is playing, so the polling ends by itself
     * once playback stops even if no one removes it.
     */
    Runnable seekrunnable = new Runnable() {

        @Override
        public void run() {
            if (videoview != null && videoview.isPlaying()) {
                int cpos = videoview.getCurrentPosition();
                // The seek bar's max is the duration in milliseconds, so the raw playback position
                // can be used as its progress.
                seekVideo.setProgress(cpos);
                try {
                    tvSeekLeft.setText("" + formatTimeUnit(cpos));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                handler.postDelayed(seekrunnable, 100);
            }
        }
    };
    VideoView videoview;
    SeekBar seekVideo;
    TextView tvSeekLeft, tvSeekRight, title;

    String outputPath, vid_path;
    Context context;
    FFmpeg ffmpeg;
    RelativeLayout VideoViewRelative, rl_toolbar,controlBar,rl_back;
    ImageView mute_video, bg_image;
    ConstraintLayout bottom_container;
    Dialog pd = null;
    SaveTask task;
    long timeInMillisec;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mute_video);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        vid_path = getIntent().getStringExtra("vid_path");
        Log.d("vid_path",vid_path);
        loadFFMpegBinary();
        context = this;

        controlBar = (RelativeLayout) findViewById(R.id.r222);

        title = (TextView) findViewById(R.id.title);
        Utils.setFont(this, title);

        mute_video = (ImageView) findViewById(R.id.mute_video);
        mute_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                task = new SaveTask();
                task.execute();
            }
        });

        videoview = (VideoView) findViewById(R.id.vvScreen);

        ivBtnPreview = (ImageView) findViewById(R.id.ivBtnPreview);
        ivBtnPreview.setOnClickListener(onclickPreview);
        ivBtnPreview2 = (ImageView) findViewById(R.id.ivBtnPreview2);
        ivBtnPreview2.setOnClickListener(onclickPreview);

        // Returning false leaves the touch event unconsumed; each touch that reaches this listener
        // flips between playing and paused.
        videoview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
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
                        // Starts the position polling; the pause branch and the completion, error
                        // and pause handlers remove it again.
                        handler.postDelayed(seekrunnable, 100);
                    }
                }
                return false;
            }
        });
        rl_toolbar = (RelativeLayout) findViewById(R.id.rl_toolbar);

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

        // Playback setup only starts here; duration and seek bar range are filled in later by the
        // prepared listener in initVideoView.
        videoview.setVideoPath(vid_path);

        Bitmap bMap = ThumbnailUtils.createVideoThumbnail(vid_path, MediaStore.Video.Thumbnails.MINI_KIND);
        bitmapDrawable = new BitmapDrawable(bMap);

        VideoViewRelative = (RelativeLayout) findViewById(R.id.VideoViewRelative);
        bottom_container = (ConstraintLayout) findViewById(R.id.bottom_container);
        bg_image = (ImageView) findViewById(R.id.bg_image);

        initVideoView();
        setSize();
    }
    BitmapDrawable bitmapDrawable;

    private void setSize() {
        Helper.setSize(rl_toolbar, 1080, 150);
        Helper.setSize(rl_back, 75, 75);
        Helper.setSize(ivBtnPreview2, 75, 75);

        Helper.setSize(VideoViewRelative, 1080, 1080,true);
        Helper.setSize(ivBtnPreview, 140, 140,true);

        Helper.setSize(bottom_container, 1080, 170);
        Helper.setSize(bg_image, 164,147);
        Helper.setSize(mute_video, 450, 110);
        Helper.setSize(controlBar, 1080,100);

        Helper.setMargin(ivBtnPreview2,25,0,0,0);
        Helper.setMargin(tvSeekLeft,45,0,0,0);
        Helper.setMargin(seekVideo,25,0,0,0);
        Helper.setMargin(seekVideo,10,0,10,0);

    }

    private void initVideoView() {
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Seeking to 200 ms before any play call gives the view a frame to show instead of
                // a blank surface.
                videoview.seekTo(200);
                ivBtnPreview.setVisibility(View.VISIBLE);
                ivBtnPreview.setImageResource(R.drawable.play_video);
                ivBtnPreview2.setImageResource(R.drawable.prev_play);
                seekVideo.setProgress(0);
                tvSeekLeft.setText("00:00");
                duration = mp.getDuration();
                // Makes one seek bar step equal one millisecond, which onProgressChanged and
                // seekrunnable both rely on.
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
                // isVgood is set false here and set back to true each time the player is prepared.
                isVgood = false;
                Toast.makeText(MuteVideo.this, "Video Player Supporting issue.", Toast.LENGTH_SHORT).show();
                try {
                    handler.removeCallbacks(seekrunnable);
                } catch (Exception e) {

                }
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own and does not go on to call the completion listener.
                return true;
            }
        });

        // Resets the controls to the start once playback reaches the end and stops the position
        // polling.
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
     * Shared by both preview buttons; it performs the same play or pause toggle as the touch
     * listener on the video.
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

    void make(String inputFileName) {
        loadFFMpegBinary();
        // The timestamp has one-second resolution, so two exports finished in the same second get
        // the same name, and "-y" lets the later one overwrite the earlier.
        String timeStamp = new SimpleDateFormat("yyyyMMdd'T'HHmmss").format(new Date());
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name)+"/"+getString(R.string.v_mute));
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        outputPath = mediaStorageDir.getAbsolutePath() + "/video_" + timeStamp + ".mp4";
        // "-an" drops the audio stream from the output, which is what makes the saved copy silent;
        // "-i" names the source and the last item is the file written.
        String[] complexCommand = {"-y", "-i", inputFileName, "-vcodec", "mpeg4", "-b:v", "2097152", "-b:a", "48000",
                "-ac", "2", "-ar", "22050", "-c", "copy", "-an", outputPath};

        if (complexCommand.length != 0) {
            // executeAsync returns at once, so doInBackground ends while FFmpeg is still running
            // and all later work happens in the callback.
            execFFmpegBinary(complexCommand);
        } else {
            Toast.makeText(getApplicationContext(), "Command Empty", Toast.LENGTH_LONG).show();
        }
    }

    private void execFFmpegBinary(final String[] command) {
        FFmpeg.executeAsync(command, new ExecuteCallback() {

            @Override
            public void apply(long executionId, int returnCode) {
                // pd was created and shown by the SaveTask constructor before make ran, so it is
                // set by the time this callback arrives.
                if (returnCode == RETURN_CODE_SUCCESS) {
                    pd.dismiss();
                    // Closes the video picker screen through its static reference so that going
                    // back from the result screen does not land on it.
                    if (SelectVideoActivity.activity != null)
                        SelectVideoActivity.activity.finish();
                    try {
                        File file = new File(outputPath);
                        // Asks the media scanner to index the new file so it shows up in the
                        // device gallery.
                        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
                    } catch (Exception e) {
                    }

                    Intent intent = new Intent(MuteVideo.this, VideoViewActivity.class);
                    intent.putExtra("videourl", outputPath);
                    intent.putExtra("fromactivity", "fromeditVideo");
                    startActivity(intent);
                    finish();
                } else if (returnCode != RETURN_CODE_CANCEL) {
                    Log.i("999999", String.format("Async command execution failed with returnCode=%d.", returnCode));
                    pd.dismiss();
                    Helper.show(MuteVideo.this,"Invalid input ! Try another video. ");
                }
            }
        });
    }

    /**
     * Its constructor runs on the thread that creates it, the click handler's UI thread, so the
     * dialog and the duration lookup happen before execute hands make to a background thread.
     */
    private class SaveTask extends AsyncTask<Void, Void, Void> {
        String inputFileName;
        private String outputformat;

        public SaveTask() {
            pd = new Dialog(MuteVideo.this, R.style.Theme_Transparent);
            pd.setContentView(R.layout.progress_dialog);

            LinearLayout divider_line = pd.findViewById(R.id.divider_line);
            ImageView gif_loading = pd.findViewById(R.id.gif_loading);
            ConstraintLayout dialog_parent = pd.findViewById(R.id.dialog_parent);
            TextView create_video_text = pd.findViewById(R.id.create_video_text);
            TextView waiting_txt = pd.findViewById(R.id.waiting_txt);

            Helper.setSize(divider_line,631, 2);
            Helper.setSize(gif_loading,350, 265);
            Helper.setSize(dialog_parent,839, 434);

            Helper.setMargin(create_video_text,0, 40,0, 0);
            Helper.setMargin(waiting_txt,0, 0,0, 55);
            Helper.setMargin(divider_line,0, 40,0, 0);

            Glide.with(MuteVideo.this).load("file:///android_asset/loading_animation.gif").into(gif_loading);

            // With both cancel paths off, back presses and outside touches cannot close the
            // dialog, so another save cannot be started until code dismisses it.
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(MuteVideo.this, Uri.fromFile(new File(vid_path)));
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A file that reports no duration leaves timeInMillisec as it was; the export does not
            // use it.
            try {
                timeInMillisec = Long.parseLong(time);
            } catch (NumberFormatException e) {
            }
            try {
                retriever.release();
            } catch (java.io.IOException e) {
            }
            // Pauses the preview so it does not keep playing behind the dialog during the export.
            if (videoview.isPlaying())
                videoview.pause();
        }

        @Override
        protected Void doInBackground(Void... voids) {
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
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user seek the video; the setProgress calls from seekrunnable and the
        // listeners arrive with fromUser false and do not seek back into the player. A drag to
        // progress 65000 seeks to 65 s and shows "01:05".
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

    private void loadFFMpegBinary() {
    }

    @Override
    protected void onPause() {
        // Leaves the screen paused with the play icon showing, and removes the pending poll so it
        // does not keep updating the views while the activity is in the background.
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
