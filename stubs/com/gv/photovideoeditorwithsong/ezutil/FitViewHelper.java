// Stand-in for the app's vendored GL renderer (ezutil): the scale types of the preview view.
package com.gv.photovideoeditorwithsong.ezutil;

public class FitViewHelper {
    public enum ScaleType {
        FIT_CENTER
    }
}
