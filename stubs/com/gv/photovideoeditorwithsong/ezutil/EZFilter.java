// Stand-in for the app's vendored GL slideshow renderer (ezutil): starts a preview of the saved photos.
package com.gv.photovideoeditorwithsong.ezutil;

import android.net.Uri;

public class EZFilter {
    public static VideoBuilder input(Uri uri) {
        return new VideoBuilder(uri);
    }
}
