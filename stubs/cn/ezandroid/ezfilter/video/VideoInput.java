// Stand-in for EZFilter's video input: no decoder here; plays on the host clock and draws the pipeline every 40 ms while playing.
package cn.ezandroid.ezfilter.video;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import cn.ezandroid.ezfilter.core.FBORender;
import cn.ezandroid.ezfilter.core.RenderPipeline;
import cn.ezandroid.ezfilter.video.player.HostClockPlayer;
import cn.ezandroid.ezfilter.video.player.IMediaPlayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class VideoInput extends FBORender {

    private final Uri mVideo;
    private final HostClockPlayer mPlayer;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RenderPipeline mPipeline;
    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            if (mPlayer.isPlaying()) {
                mPipeline.render();
                mHandler.postDelayed(this, 40);
            }
        }
    };

    VideoInput(Uri video, boolean loop, IMediaPlayer.OnPreparedListener prepared, IMediaPlayer.OnCompletionListener completion) {
        mVideo = video;
        mPlayer = new HostClockPlayer(loop, prepared, completion);
    }

    /* Reads length and size with ffprobe off the calling thread, then reports prepared on the main looper. */
    void prepare(RenderPipeline pipeline) {
        mPipeline = pipeline;
        new Thread(() -> {
            int width = 0, height = 0, duration = 0;
            try {
                // Reads size and duration from the Uri's path with the host's ffprobe rather than
                // from a decoder, so a Uri without a file path gives neither. On any failure all
                // three values stay 0 and prepared is still reported.
                Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0",
                        "-show_entries", "stream=width,height:format=duration", "-of", "default=nw=1", mVideo.getPath()).start();
                BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
                for (String line; (line = reader.readLine()) != null; ) {
                    String[] kv = line.split("=");
                    if (kv[0].equals("width")) width = Integer.parseInt(kv[1]);
                    if (kv[0].equals("height")) height = Integer.parseInt(kv[1]);
                    if (kv[0].equals("duration")) duration = Math.round(Float.parseFloat(kv[1]) * 1000);
                }
                p.waitFor();
            } catch (Exception e) {
                e.printStackTrace();
            }
            final int w = width, h = height, d = duration;
            mHandler.post(() -> {
                mPipeline.setRenderSize(w, h);
                mPlayer.onPrepared(d);
            });
        }).start();
    }

    public void start() {
        mPlayer.start();
        mHandler.removeCallbacks(mFrame);
        mHandler.post(mFrame);
    }

    public void pause() {
        mPlayer.pause();
    }

    public void seekTo(int ms) {
        mPlayer.seekTo(ms);
    }

    public void release() {
        mPlayer.release();
        mHandler.removeCallbacks(mFrame);
    }

    public IMediaPlayer getMediaPlayer() {
        return mPlayer;
    }
}
