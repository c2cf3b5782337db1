/*
 * Passes the bitmaps and the target size straight to the inherited ConvetrSameSize and returns its
 * result, adding a Context parameter to the signature.
 */
package com.gv.photovideoeditorwithsong.util;

import android.content.Context;
import android.graphics.Bitmap;

import glen.valey.webservice.Glen_valey_ScalingUtilities;

public class ScalingUtilities extends Glen_valey_ScalingUtilities {

    public static Bitmap ConvetrSameSizeNew(Context context, Bitmap source, Bitmap background, int width, int height) {
        return ConvetrSameSize(source, background, width, height);
    }
}
