// Stand-in for the app's vendored GL renderer callback (ezutil).
package com.gv.photovideoeditorwithsong.ezutil;

public interface OnTextureAcceptableListener {
    void onTextureAcceptable(int texture, FBORender fboRender);
}
