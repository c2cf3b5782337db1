/*
 * onCreate reads the tool number from the static VideoEditor.no and the source path from the
 * vid_path extra, then sets up a preview player whose seek bar seekrunnable refreshes every 100 ms
 * while the video plays. Next reads the factor from the bubble bar and calls make. make pauses the
 * preview, shows a modal progress dialog, builds the ffmpeg command for the tool and runs it
 * asynchronously. On success, the callback closes SelectVideoActivity, has the media scanner index
 * the new file and opens it in VideoViewActivity; on failure it shows a toast.
 */
package com.gv.photovideoeditorwithsong.videoeditoracitivities;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.bumptech.glide.Glide;
import com.gv.photovideoeditorwithsong.R;
import com.gv.photovideoeditorwithsong.SelectVideoActivity;
import com.gv.photovideoeditorwithsong.Utils;
import com.gv.photovideoeditorwithsong.VideoEditor;
import com.gv.photovideoeditorwithsong.VideoViewActivity;
import com.gv.photovideoeditorwithsong.util.Helper;
import com.xw.repo.BubbleSeekBar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The fast (8), rotate (9) and mirror (11) tools of VideoEditor.no: previews the video and
 * re-encodes it sped up 2 to 8 times, turned a quarter clockwise, or flipped left to right.
 */
public class VideoTransform extends Activity implements SeekBar.OnSeekBarChangeListener {
    VideoView videoview;
    ImageView ivBtnPreview, ivBtnPreview2, ivBtnNext, bottom_line;
    SeekBar seekVideo;
    TextView tvSeekLeft, tvSeekRight, title;
    BubbleSeekBar bubble;
    RelativeLayout controlBar, rl_toolbar, rl_back, VideoViewRelative, bottom_relative;
    /**
     * Created while the activity is constructed on the main thread, so seekrunnable runs there and
     * can touch the views.
     */
    Handler handler = new Handler();
    /**
     * Null until make runs; onDestroy checks it before dismissing.
     */
    Dialog pd = null;
    /**
     * outputPath is set in make before the command starts and read again by the ffmpeg callback.
     */
    String videoPath, outputPath;
    /**
     * no is copied once from VideoEditor.no; val is the speed factor read when Next is tapped and
     * used only by the fast command.
     */
    int no, val;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slow_video);
        // Copying the value fixes this screen's tool even if VideoEditor.no changes later.
        no = VideoEditor.no;
        videoPath = getIntent().getStringExtra("vid_path");
        title = findViewById(R.id.title);
        // Any number other than 8 or 9 is handled as mirror, both here and in make.
        title.setText(no == 8 ? R.string.fast : no == 9 ? R.string.rotate : R.string.mirror);
        Utils.setFont(this, title);
        controlBar = findViewById(R.id.r222);
        rl_toolbar = findViewById(R.id.rl_toolbar);
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        videoview = findViewById(R.id.vvScreen);
        ivBtnPreview = findViewById(R.id.ivBtnPreview);
        ivBtnPreview.setOnClickListener(onclickPreview);
        ivBtnPreview2 = findViewById(R.id.ivBtnPreview2);
        ivBtnPreview2.setOnClickListener(onclickPreview);
        // Only the fast tool has a factor to choose
        bubble = findViewById(R.id.bubble_seek_bar_5);
        // Starts at 2, the smallest factor Next accepts.
        bubble.setProgress(2);
        bubble.setVisibility(no == 8 ? View.VISIBLE : View.INVISIBLE);
        ivBtnNext = findViewById(R.id.ivBtnNext);
        ivBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                val = bubble.getProgress();
                // The bar can still be dragged to 0 or 1, so the fast tool stops here with a toast
                // instead of building a command with that factor.
                if (no == 8 && val < 2) {
                    Toast.makeText(VideoTransform.this, "Please select value greater then 1", Toast.LENGTH_SHORT).show();
                    return;
                }
                make();
            }
        });
        seekVideo = findViewById(R.id.seekVideo);
        seekVideo.setOnSeekBarChangeListener(this);
        tvSeekLeft = findViewById(R.id.tvSeekLeft);
        tvSeekRight = findViewById(R.id.tvSeekRight);
        VideoViewRelative = findViewById(R.id.VideoViewRelative);
        bottom_relative = findViewById(R.id.bottom_relative);
        bottom_line = findViewById(R.id.bottom_line);
        videoview.setVideoPath(videoPath);
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The bar's range is the duration in milliseconds, the same unit as
                // getCurrentPosition and seekTo.
                seekVideo.setMax(mp.getDuration());
                tvSeekLeft.setText("00:00");
                tvSeekRight.setText(SlowVideo.formatTimeUnit(mp.getDuration()));
            }
        });
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end of playback, the buttons, the polling loop and the bar all go back to
                // the start state.
                showPaused();
                seekVideo.setProgress(0);
                tvSeekLeft.setText("00:00");
            }
        });
        setSize();
    }

    private void setSize() {
        Helper.setSize(bottom_line, 1080, 3);
        Helper.setSize(bottom_relative, 1080, 170);
        Helper.setSize(rl_toolbar, 1080, 150);
        Helper.setSize(rl_back, 75, 75);
        Helper.setSize(ivBtnNext, 75, 75);
        Helper.setSize(ivBtnPreview2, 75, 75);
        // Only the video area and the centre button scale their height by screen height: on a 720
        // x 1600 screen this area becomes 720 wide and 1600 * 1080 / 1920 = 900 high.
        Helper.setSize(VideoViewRelative, 1080, 1080, true);
        Helper.setSize(ivBtnPreview, 140, 140, true);
        Helper.setSize(controlBar, 1080, 100);
        Helper.setMargin(ivBtnPreview2, 25, 0, 0, 0);
        Helper.setMargin(tvSeekLeft, 45, 0, 0, 0);
        Helper.setMargin(seekVideo, 10, 0, 10, 0);
    }

    /**
     * Shared by the centre button and the small toolbar button, so both toggle the same player.
     */
    View.OnClickListener onclickPreview = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (videoview.isPlaying()) {
                videoview.pause();
                showPaused();
            } else {
                videoview.start();
                ivBtnPreview.setVisibility(View.GONE);
                ivBtnPreview2.setImageResource(R.drawable.pause);
                // Starts the 100 ms polling loop; showPaused removes it again.
                handler.postDelayed(seekrunnable, 100);
            }
        }
    };

    void showPaused() {
        ivBtnPreview.setVisibility(View.VISIBLE);
        ivBtnPreview.setImageResource(R.drawable.play_video);
        ivBtnPreview2.setImageResource(R.drawable.prev_play);
        // Removing the pending callback stops the polling loop, so the bar does not keep updating
        // while paused.
        handler.removeCallbacks(seekrunnable);
    }

    Runnable seekrunnable = new Runnable() {
        @Override
        public void run() {
            // Reschedules itself only while the video plays, so the loop also ends by itself when
            // playback stops.
            if (videoview.isPlaying()) {
                seekVideo.setProgress(videoview.getCurrentPosition());
                tvSeekLeft.setText(SlowVideo.formatTimeUnit(videoview.getCurrentPosition()));
                handler.postDelayed(seekrunnable, 100);
            }
        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Seeks only on user drags; the progress that seekrunnable sets would otherwise make the
        // player seek into itself.
        if (fromUser) {
            videoview.seekTo(progress);
            tvSeekLeft.setText(SlowVideo.formatTimeUnit(progress));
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
        // Stops playback and the polling loop whenever the screen leaves the foreground.
        videoview.pause();
        showPaused();
        super.onPause();
    }

    void make() {
        // The preview is paused so it does not keep playing behind the progress dialog during
        // encoding.
        if (videoview.isPlaying()) {
            videoview.pause();
            showPaused();
        }
        pd = new Dialog(this, R.style.Theme_Transparent);
        pd.setContentView(R.layout.progress_dialog);
        LinearLayout divider_line = pd.findViewById(R.id.divider_line);
        ImageView gif_loading = pd.findViewById(R.id.gif_loading);
        Helper.setSize(divider_line, 631, 2);
        Helper.setSize(gif_loading, 350, 265);
        Helper.setSize(pd.findViewById(R.id.dialog_parent), 839, 434);
        Glide.with(this).load("file:///android_asset/loading_animation.gif").into(gif_loading);
        // Neither back nor an outside touch closes the dialog; only the ffmpeg callback or
        // onDestroy dismisses it.
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.show();

        int folder = no == 8 ? R.string.v_fast : no == 9 ? R.string.v_rotate : R.string.v_mirror;
        String timestamp = new SimpleDateFormat("yyyyMMdd'T'HHmmss").format(new Date());
        // Output goes to app_name/<tool folder> under the shared storage root, one folder per
        // tool.
        File dir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name) + "/" + getString(folder));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // -y in the command lets ffmpeg overwrite a file that already has this name.
        outputPath = dir.getAbsolutePath() + "/video_" + timestamp + ".mp4";
        // Fast divides the timestamps by the factor and plays the sound that much faster; rotate
        // and mirror change the picture only and copy the sound.
        String[] cmds = no == 8
                ? new String[]{"-y", "-i", videoPath, "-filter:v", "setpts=PTS/" + val, "-filter:a", "atempo=" + val, outputPath}
                : new String[]{"-y", "-i", videoPath, "-vf", no == 9 ? "transpose=1" : "hflip", "-c:a", "copy", outputPath};
        // With val 4, a 20 s clip comes out about 5 s long, since its frame times are quartered
        // and atempo plays the sound four times as fast.
        FFmpeg.executeAsync(cmds, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                if (returnCode == RETURN_CODE_SUCCESS) {
                    pd.dismiss();
                    // SelectVideoActivity.activity is a static reference; when it is set, that
                    // picker is closed along with this screen.
                    if (SelectVideoActivity.activity != null) {
                        SelectVideoActivity.activity.finish();
                    }
                    // The scan broadcast lets galleries list the new file.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outputPath))));
                    Intent intent = new Intent(VideoTransform.this, VideoViewActivity.class);
                    intent.putExtra("videourl", outputPath);
                    // VideoViewActivity receives the new file's path and a marker naming this
                    // screen as the source.
                    intent.putExtra("fromactivity", "fromeditVideo");
                    startActivity(intent);
                    finish();
                } else if (returnCode != RETURN_CODE_CANCEL) {
                    pd.dismiss();
                    Helper.show(VideoTransform.this, "Invalid input ! Try another video. ");
                }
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
