// Stand-in for Google Mobile Ads (ad service, not rebuilt): nothing ever loads.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends View {
    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String id) {
    }

    public void setAdSizes(AdSize... sizes) {
    }

    /**
     * Loads nothing and reports nothing, where the library fetches a banner.
     */
    public void loadAd(PublisherAdRequest request) {
    }

    public void destroy() {
    }
}
