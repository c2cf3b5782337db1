// Stand-in for Google Mobile Ads (ad service, not rebuilt): nothing ever loads.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

// A loaded native ad; none is ever made, since nothing loads
public abstract class UnifiedNativeAd {
    public abstract VideoController getVideoController();

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract NativeAd.Image getIcon();

    public abstract Double getStarRating();

    public abstract String getAdvertiser();

    public abstract void destroy();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
