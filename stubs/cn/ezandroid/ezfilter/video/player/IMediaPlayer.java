// Stand-in for EZFilter's player interface.
package cn.ezandroid.ezfilter.video.player;

public interface IMediaPlayer {

    int getCurrentPosition();

    void setVolume(float left, float right);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer player);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer player);
    }
}
