/*
 * Extends the util class to reuse calculateInSampleSize and adds two-pass decoders. A bounds-only
 * pass reads the image size, the sample size is picked from it, and a second pass decodes the
 * smaller bitmap.
 */
package glen.valey.webservice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class Glen_valey_BitmapCompression extends glen.valey.util.Glen_valey_BitmapCompression {

    /**
     * Decodes an asset, sampled down towards reqWidth x reqHeight.
     */
    public static Bitmap decodeSampledBitmapFromAssets(Context context, String assetPath, int reqWidth, int reqHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = context.getAssets().open(assetPath);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        in = context.getAssets().open(assetPath);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return bitmap;
    }

    /**
     * Decodes a file, sampled down towards reqWidth x reqHeight; null when it cannot be read.
     */
    public static Bitmap decodeSampledBitmapFromLocal(Context context, String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // inJustDecodeBounds must be reset here, or the second call would again return no pixels.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
