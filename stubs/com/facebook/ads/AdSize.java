// Stand-in for Facebook Audience Network (ad service, not rebuilt): nothing ever loads.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50, BANNER_HEIGHT_90
}
