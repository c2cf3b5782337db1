// Stand-in for ConsentSDK (ad consent service, not rebuilt): a plain, non-personalised request.
package com.ayoubfletcher.consentsdk;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class ConsentSDK {
    public static AdRequest getAdRequest(Context context) {
        return new AdRequest();
    }
}
