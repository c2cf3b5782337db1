// Stand-in for Facebook Audience Network (ad service, not rebuilt): nothing ever loads.
package com.facebook.ads;

public interface Ad {
}
