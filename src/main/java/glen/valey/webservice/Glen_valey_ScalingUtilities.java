/*
 * Produces bitmaps of a requested size. One method hands the centre-crop to
 * Glen_valey_BitmapCompression. The other builds a frame by stretching the cropped copy over the
 * whole area and drawing the full source on top, fitted and centred.
 */
package glen.valey.webservice;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

public class Glen_valey_ScalingUtilities {

    /**
     * Covers width x height with the source, centred, cutting off what is left over.
     */
    public static Bitmap scaleCenterCrop(Bitmap source, int width, int height) {
        return Glen_valey_BitmapCompression.scaleCenterCrop(source, height, width);
    }

    /**
     * The whole source, fitted and centred, over the cropped copy that fills width x height.
     */
    public static Bitmap ConvetrSameSize(Bitmap source, Bitmap cropped, int width, int height) {
        Bitmap dest = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dest);
        // Stretching the cropped copy over the whole destination means the bands beside the fitted
        // source show that copy instead of empty pixels.
        canvas.drawBitmap(cropped, null, new RectF(0, 0, width, height), null);
        // The smaller ratio makes the whole source fit. For a 400x200 source in 300x300, scale =
        // min(0.75, 1.5) = 0.75, giving 300x150 at left 0 and top 75.
        float scale = Math.min((float) width / source.getWidth(), (float) height / source.getHeight());
        float w = scale * source.getWidth();
        float h = scale * source.getHeight();
        float left = (width - w) / 2;
        float top = (height - h) / 2;
        canvas.drawBitmap(source, null, new RectF(left, top, left + w, top + h), null);
        return dest;
    }
}
