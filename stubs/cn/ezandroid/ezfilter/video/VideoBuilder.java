// Stand-in for EZFilter's video builder: no GL here; into() returns a plain pipeline at once.
package cn.ezandroid.ezfilter.video;

import android.net.Uri;

import cn.ezandroid.ezfilter.core.GLRender;
import cn.ezandroid.ezfilter.core.RenderPipeline;
import cn.ezandroid.ezfilter.core.environment.IFitView;
import cn.ezandroid.ezfilter.media.record.RecordableRender;
import cn.ezandroid.ezfilter.video.player.IMediaPlayer;

public class VideoBuilder {

    private final Uri mVideo;
    private boolean mLoop = true;
    private String mRecordPath;
    private IMediaPlayer.OnPreparedListener mPreparedListener;
    private IMediaPlayer.OnCompletionListener mCompletionListener;

    public VideoBuilder(Uri video) {
        mVideo = video;
    }

    public VideoBuilder setLoop(boolean loop) {
        mLoop = loop;
        return this;
    }

    /* Only the picture is recorded on this host. */
    public VideoBuilder enableRecord(String outputPath, boolean recordVideo, boolean recordAudio) {
        mRecordPath = outputPath;
        return this;
    }

    public VideoBuilder setPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        mPreparedListener = listener;
        return this;
    }

    public VideoBuilder setCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mCompletionListener = listener;
        return this;
    }

    /**
     * The view is not drawn into here and a bare GLRender end point stands in for it, whereas
     * EZFilter renders the video into the view.
     */
    public RenderPipeline into(IFitView view) {
        VideoInput input = new VideoInput(mVideo, mLoop, mPreparedListener, mCompletionListener);
        RenderPipeline pipeline = new RenderPipeline(input);
        pipeline.addEndPointRender(new GLRender());
        if (mRecordPath != null) {
            // The recorder reads the Uri's path, so only file Uris can be recorded here.
            pipeline.addEndPointRender(new RecordableRender(mVideo.getPath(), mRecordPath));
        }
        input.prepare(pipeline);
        return pipeline;
    }
}
