// Stand-in for EZFilter's bitmap cache interface.
package cn.ezandroid.ezfilter.core.cache;

import android.graphics.Bitmap;

public interface IBitmapCache {

    Bitmap get(String key);

    void put(String key, Bitmap value);

    void clear();
}
