/*
 * Size helpers for the photo editor's views. The setters pass straight through to
 * com.gv.photovideoeditorwithsong.util.Helper, and the two getters read the screen's pixel width
 * and height from the display metrics.
 */
package com.pelvetra.utils;

import android.content.Context;
import android.view.View;

/**
 * The photo editor's sizes, on the app's 1080 x 1920 design arithmetic.
 */
public class Helper {

    public static void setSize(View v, int width, int height) {
        com.gv.photovideoeditorwithsong.util.Helper.setSize(v, width, height);
    }

    public static void setSize(View v, int width, int height, boolean flag) {
        com.gv.photovideoeditorwithsong.util.Helper.setSize(v, width, height, flag);
    }

    public static void setMargin(View v, int l, int t, int r, int b) {
        com.gv.photovideoeditorwithsong.util.Helper.setMargin(v, l, t, r, b);
    }

    public static int setWidth(int width) {
        return com.gv.photovideoeditorwithsong.util.Helper.setWidth(width);
    }

    /**
     * Returns real pixels of the current display, not a size on the design grid.
     */
    public static int getwidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
