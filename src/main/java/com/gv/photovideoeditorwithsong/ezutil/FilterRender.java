/*
 * Acts as a render stage that takes a texture from an upstream FBORender, copies that render's
 * width and height, then draws at once. It also keeps a bitmap cache assigned from outside.
 */
package com.gv.photovideoeditorwithsong.ezutil;

import cn.ezandroid.ezfilter.core.cache.IBitmapCache;

public class FilterRender extends FBORender implements OnTextureAcceptableListener {

    protected IBitmapCache mBitmapCache;

    public void setBitmapCache(IBitmapCache cache) {
        mBitmapCache = cache;
    }

    @Override
    public void onTextureAcceptable(int texture, FBORender fboRender) {
        mTextureIn = texture;
        setWidth(fboRender.getWidth());
        setHeight(fboRender.getHeight());
        onDrawFrame();
    }

}
