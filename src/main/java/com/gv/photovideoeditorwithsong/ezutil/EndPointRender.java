/*
 * Acts as the last stage of a render chain: it takes an incoming texture, adopts its producer's
 * size and draws it at once.
 */
package com.gv.photovideoeditorwithsong.ezutil;

public class EndPointRender extends AbstractRender implements OnTextureAcceptableListener {
    @Override
    public void onTextureAcceptable(int texture, FBORender fboRender) {
        mTextureIn = texture;
        setWidth(fboRender.getWidth());
        setHeight(fboRender.getHeight());
        onDrawFrame();
    }
}
