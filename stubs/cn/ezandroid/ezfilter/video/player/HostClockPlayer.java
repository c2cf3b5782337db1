// Stand-in for EZFilter's media player: no decoder here; the position runs on the host clock and listeners are called on the main looper.
package cn.ezandroid.ezfilter.video.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class HostClockPlayer implements IMediaPlayer {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final boolean mLoop;
    private final OnPreparedListener mPreparedListener;
    private final OnCompletionListener mCompletionListener;
    private int mDuration, mPosition;
    private long mStartedAt;
    private boolean mPrepared, mPlaying;

    private final Runnable mCompletion = new Runnable() {
        @Override
        public void run() {
            mPlaying = false;
            mPosition = mDuration;
            if (mLoop) {
                start();
            }
            if (mCompletionListener != null) {
                mCompletionListener.onCompletion(HostClockPlayer.this);
            }
        }
    };

    public HostClockPlayer(boolean loop, OnPreparedListener prepared, OnCompletionListener completion) {
        mLoop = loop;
        mPreparedListener = prepared;
        mCompletionListener = completion;
    }

    public void onPrepared(int duration) {
        mDuration = duration;
        mPrepared = true;
        if (mPreparedListener != null) {
            mPreparedListener.onPrepared(this);
        }
    }

    @Override
    public int getCurrentPosition() {
        // The position follows SystemClock.uptimeMillis since the last start, capped at the
        // duration, instead of the decoded frame a real player reports. Under Robolectric it
        // therefore moves only as the test clock advances.
        return mPlaying ? (int) Math.min(mDuration, mPosition + SystemClock.uptimeMillis() - mStartedAt) : mPosition;
    }

    /* No sound on this host. */
    @Override
    public void setVolume(float left, float right) {
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void start() {
        if (!mPrepared || mPlaying) {
            return;
        }
        if (mPosition >= mDuration) {
            mPosition = 0;
        }
        mPlaying = true;
        mStartedAt = SystemClock.uptimeMillis();
        mHandler.postDelayed(mCompletion, mDuration - mPosition);
    }

    public void pause() {
        if (mPlaying) {
            mPosition = getCurrentPosition();
            mPlaying = false;
            mHandler.removeCallbacks(mCompletion);
        }
    }

    public void seekTo(int ms) {
        boolean playing = mPlaying;
        pause();
        mPosition = Math.max(0, Math.min(mDuration, ms));
        if (playing) {
            start();
        }
    }

    public void release() {
        pause();
        mPrepared = false;
    }
}
