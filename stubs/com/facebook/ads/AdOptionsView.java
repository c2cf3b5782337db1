// Stand-in for Facebook Audience Network (ad service, not rebuilt): nothing ever loads.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdOptionsView extends FrameLayout {
    public AdOptionsView(Context context, NativeAd ad, NativeAdLayout layout) {
        super(context);
    }
}
