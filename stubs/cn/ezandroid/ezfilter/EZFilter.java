// Stand-in for EZFilter (cn.ezandroid.ezfilter), a GL video renderer: no GL here; plain pipeline, player on the host clock.
package cn.ezandroid.ezfilter;

import android.net.Uri;

import cn.ezandroid.ezfilter.video.VideoBuilder;

public class EZFilter {

    public static VideoBuilder input(Uri uri) {
        return new VideoBuilder(uri);
    }
}
