// Stand-in for Facebook Audience Network (ad service, not rebuilt): nothing ever loads.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();
}
