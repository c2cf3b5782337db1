// Stand-in for Facebook Audience Network (ad service, not rebuilt): nothing ever loads.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
