// Stand-in for Google Mobile Ads (ad service, not rebuilt): nothing ever loads.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
