// Stand-in for the K4LVideoTrimmer library view: a video, start and end bars in ms, Save and Cancel.
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.Locale;

import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class K4LVideoTrimmer extends FrameLayout {

    VideoView videoView;
    SeekBar startBar, endBar;
    TextView info;
    int maxMs = Integer.MAX_VALUE;
    OnTrimVideoListener trimListener;
    OnK4LVideoListener videoListener;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView = new VideoView(context);
        column.addView(videoView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        info = new TextView(context);
        column.addView(info);
        startBar = new SeekBar(context);
        endBar = new SeekBar(context);
        column.addView(startBar);
        column.addView(endBar);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("Cancel");
        Button save = new Button(context);
        save.setText("Save");
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(save, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        column.addView(buttons);

        SeekBar.OnSeekBarChangeListener keep = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int ms, boolean fromUser) {
                // The other end follows so that start <= end and end - start <= the max duration.
                if (bar == startBar) {
                    endBar.setProgress(Math.max(ms, Math.min(endBar.getProgress(), ms + maxMs)));
                    videoView.seekTo(ms);
                } else {
                    startBar.setProgress(Math.min(ms, Math.max(startBar.getProgress(), ms - maxMs)));
                }
                info.setText(time(startBar.getProgress()) + " - " + time(endBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        };
        startBar.setOnSeekBarChangeListener(keep);
        endBar.setOnSeekBarChangeListener(keep);
        save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.pause();
                trimListener.onTrimStarted();
                // Unlike the library, which trims the file itself and hands back the output's Uri,
                // this stub writes nothing and passes the start and the length (end minus start)
                // as ffmpeg time strings; start 1500 ms and end 4250 ms give "1.500" and "2.750".
                trimListener.getResult(time(startBar.getProgress()), time(endBar.getProgress() - startBar.getProgress()));
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.stopPlayback();
                trimListener.cancelAction();
            }
        });
    }

    /** Seconds with milliseconds, as ffmpeg reads a time. */
    static String time(int ms) {
        return String.format(Locale.US, "%d.%03d", ms / 1000, ms % 1000);
    }

    public void setMaxDuration(int seconds) {
        maxMs = seconds * 1000;
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        trimListener = listener;
    }

    public void setOnK4LVideoListener(OnK4LVideoListener listener) {
        videoListener = listener;
    }

    public void setVideoPath(String path) {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                int duration = mp.getDuration();
                startBar.setMax(duration);
                endBar.setMax(duration);
                startBar.setProgress(0);
                endBar.setProgress(Math.min(duration, maxMs));
                if (videoListener != null) {
                    videoListener.onVideoPrepared();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                trimListener.onError("Cannot play this video");
                return true;
            }
        });
        videoView.setVideoPath(path);
    }

    public void setVideoInformationVisibility(boolean visible) {
        info.setVisibility(visible ? VISIBLE : GONE);
    }

    public void destroy() {
        videoView.stopPlayback();
    }
}
