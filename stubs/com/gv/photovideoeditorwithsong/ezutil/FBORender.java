// Stand-in for the app's vendored GL frame-buffer renderer (ezutil): a size only; no GL here.
package com.gv.photovideoeditorwithsong.ezutil;

public class FBORender extends AbstractRender {
    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
