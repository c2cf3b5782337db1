/*
 * Renders a colour-filtered copy of a photo: a ColorMatrix is chosen by index, then the stored
 * bitmap is drawn through it onto a new bitmap of the same size. Index 0 and any index outside 1
 * to 12 leave the matrix as identity, so the result is an unchanged copy.
 */
package com.pelvetra.editorpack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Applies one of the colour filters to a photo on a Canvas; index 0 is the original.
 */
public class PhotoThumb {
    Context mContext;
    Bitmap mBitmap;

    public PhotoThumb(Context context, Bitmap bitmap) {
        this.mContext = context;
        this.mBitmap = bitmap;
    }

    public Bitmap ApplyEfffectToImg(int index) {
        ColorMatrix cm = new ColorMatrix();
        switch (index) {
            case 1: // grey
                cm.setSaturation(0);
                break;
            case 2: // sepia
                cm.set(new float[]{.393f, .769f, .189f, 0, 0, .349f, .686f, .168f, 0, 0, .272f, .534f, .131f, 0, 0, 0, 0, 0, 1, 0});
                break;
            case 3: // negative
                // Each channel becomes 255 minus itself, so 200 turns into 55, and alpha is kept.
                cm.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
                break;
            case 4: // bright
                cm.set(new float[]{1, 0, 0, 0, 60, 0, 1, 0, 0, 60, 0, 0, 1, 0, 60, 0, 0, 0, 1, 0});
                break;
            case 5: // contrast
                // Each channel becomes 1.6 times itself minus 77, clamped to 0..255: 128 stays
                // near 128, 200 becomes 243 and 40 drops to 0.
                cm.set(new float[]{1.6f, 0, 0, 0, -77, 0, 1.6f, 0, 0, -77, 0, 0, 1.6f, 0, -77, 0, 0, 0, 1, 0});
                break;
            case 6: // vivid
                cm.setSaturation(2f);
                break;
            case 7: // cool
                cm.setScale(0.8f, 0.9f, 1.3f, 1);
                break;
            case 8: // warm
                cm.setScale(1.3f, 1.05f, 0.75f, 1);
                break;
            case 9: // faded
                cm.setSaturation(0.4f);
                // postConcat applies the fade after the desaturation, so a grey of 100 becomes 0.8
                // × 100 + 40 = 120.
                cm.postConcat(new ColorMatrix(new float[]{0.8f, 0, 0, 0, 40, 0, 0.8f, 0, 0, 40, 0, 0, 0.8f, 0, 40, 0, 0, 0, 1, 0}));
                break;
            case 10: // green tint
                cm.setScale(0.8f, 1.25f, 0.8f, 1);
                break;
            case 11: // dark
                cm.setScale(0.55f, 0.55f, 0.55f, 1);
                break;
            case 12: // hard black and white
                cm.setSaturation(0);
                // After greying, 2.5x minus 190 pushes most tones to the ends: 76 becomes 0, 100
                // becomes 60 and 152 becomes 190.
                cm.postConcat(new ColorMatrix(new float[]{2.5f, 0, 0, 0, -190, 0, 2.5f, 0, 0, -190, 0, 0, 2.5f, 0, -190, 0, 0, 0, 1, 0}));
                break;
        }
        // The source bitmap is never modified, because each call allocates a new ARGB_8888 bitmap
        // to draw into.
        Bitmap result = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        new Canvas(result).drawBitmap(mBitmap, 0, 0, paint);
        return result;
    }
}
