// Stand-in for the app's vendored GL renderer base (ezutil): keeps the texture and size; no GL here.
package com.gv.photovideoeditorwithsong.ezutil;

public abstract class AbstractRender {
    protected int mTextureIn;
    int mWidth;
    int mHeight;

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    /**
     * Draws nothing: GL does not run on this host.
     */
    public void onDrawFrame() {
    }
}
