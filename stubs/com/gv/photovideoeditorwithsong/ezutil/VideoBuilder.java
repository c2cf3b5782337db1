// Stand-in for the app's vendored GL slideshow renderer (ezutil): the preview's settings.
package com.gv.photovideoeditorwithsong.ezutil;

import android.net.Uri;

public class VideoBuilder {
    Uri mUri;
    boolean mLoop;
    int mTheme;
    int mImageCount;
    int mFps;
    int mCurrentFrame;
    OnProgressCheck mOnProgressCheck;

    VideoBuilder(Uri uri) {
        mUri = uri;
    }

    public VideoBuilder setLoop(boolean loop) {
        mLoop = loop;
        return this;
    }

    /**
     * The theme is only stored; nothing in these ezutil stubs reads it, so it changes nothing in
     * the preview.
     */
    public VideoBuilder setTheme(int theme) {
        mTheme = theme;
        return this;
    }

    public VideoBuilder setImageCount(int imageCount) {
        mImageCount = imageCount;
        return this;
    }

    public VideoBuilder setFps(int fps) {
        mFps = fps;
        return this;
    }

    public VideoBuilder setOnProgressCheck(OnProgressCheck onProgressCheck) {
        mOnProgressCheck = onProgressCheck;
        return this;
    }

    public VideoBuilder setCurrentFrame(int currentFrame) {
        mCurrentFrame = currentFrame;
        return this;
    }

    /**
     * Starts the preview in the view, replacing the one it showed.
     */
    public RenderPipeline into(SurfaceFitView view) {
        return new RenderPipeline(this, view);
    }

    public interface OnProgressCheck {
        void onProgress(int frame);
    }
}
