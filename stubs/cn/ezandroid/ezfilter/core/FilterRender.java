// Stand-in for EZFilter's filter render: no GL here; keeps the bitmap cache it is given.
package cn.ezandroid.ezfilter.core;

import cn.ezandroid.ezfilter.core.cache.IBitmapCache;

public class FilterRender extends FBORender {

    protected IBitmapCache mBitmapCache;

    public void setBitmapCache(IBitmapCache cache) {
        mBitmapCache = cache;
    }
}
