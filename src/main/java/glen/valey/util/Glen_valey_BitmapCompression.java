/*
 * Bitmap sizing helpers for the slideshow. They pick a power-of-two decode sample, rotate a
 * decoded photo upright from its EXIF tag, centre-crop to a target box, and stretch a frame to the
 * video size kept in Glen_valey_PreferenceManager.
 */
package glen.valey.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

public class Glen_valey_BitmapCompression {

    /**
     * The largest power of two that keeps both sides at or above the requested size.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // options must already hold outWidth and outHeight from a bounds-only decode. Example: a
        // 4000 × 3000 source with a request of 1000 × 750 gives halves of 2000 × 1500. Sample
        // sizes 1 and 2 pass; 4 fails because 375 < 750, so 4 is returned and the decode comes out
        // at 1000 × 750.
        int halfHeight = options.outHeight / 2;
        int halfWidth = options.outWidth / 2;
        while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * Turns the bitmap upright following the file's EXIF orientation.
     */
    public static Bitmap adjustImageOrientation(File file, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (rotate == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        // A rotated copy is returned and the input bitmap is not recycled here. Rotations of 90
        // and 270 swap width and height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Scales the source to cover newWidth x newHeight and cuts off what is left over, centred.
     */
    public static Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
        // Note the parameter order: height comes first, then width.
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        // Taking the larger ratio makes the image cover both sides. Example: 1000 × 500 into 720 ×
        // 720 scales by 1.44 to 1440 × 720, so left is -360 and 360 pixels are cut from each side.
        float scale = Math.max((float) newWidth / sourceWidth, (float) newHeight / sourceHeight);
        float scaledWidth = scale * sourceWidth;
        float scaledHeight = scale * sourceHeight;
        float left = (newWidth - scaledWidth) / 2;
        float top = (newHeight - scaledHeight) / 2;
        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        new Canvas(dest).drawBitmap(source, null, new RectF(left, top, left + scaledWidth, top + scaledHeight), null);
        return dest;
    }

    /**
     * Scales a frame to the video size.
     */
    public static Bitmap getResizedBitmap(Bitmap bitmap) {
        // Ignores the aspect ratio, so a frame whose shape differs from VIDEO_WIDTH × VIDEO_HEIGHT
        // is stretched to fit.
        return Bitmap.createScaledBitmap(bitmap, Glen_valey_PreferenceManager.VIDEO_WIDTH, Glen_valey_PreferenceManager.VIDEO_HEIGHT, true);
    }
}
