// Stand-in for Google Mobile Ads (ad service, not rebuilt): nothing ever loads.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    private View headline, body, callToAction, icon, starRating, advertiser;

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaView(MediaView view) {
    }

    public void setHeadlineView(View view) {
        headline = view;
    }

    public void setBodyView(View view) {
        body = view;
    }

    public void setCallToActionView(View view) {
        callToAction = view;
    }

    public void setIconView(View view) {
        icon = view;
    }

    public void setStarRatingView(View view) {
        starRating = view;
    }

    public void setAdvertiserView(View view) {
        advertiser = view;
    }

    public View getHeadlineView() {
        return headline;
    }

    public View getBodyView() {
        return body;
    }

    public View getCallToActionView() {
        return callToAction;
    }

    public View getIconView() {
        return icon;
    }

    public View getStarRatingView() {
        return starRating;
    }

    public View getAdvertiserView() {
        return advertiser;
    }

    /**
     * Ignores the ad, where the library binds it to the registered views and media view for
     * display, clicks and impressions.
     */
    public void setNativeAd(UnifiedNativeAd ad) {
    }
}
