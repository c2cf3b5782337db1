/*
 * An AsyncTask that shows a modal progress dialog, then rewrites every selected image off the UI
 * thread in list order. Once done, it dismisses the dialog, empties the ImageLoader caches and
 * notifies the registered listener. The listener must be set through onUpdateListener before the
 * task finishes, because onPostExecute calls it without a null check.
 */
package glen.valey.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import com.gv.photovideoeditorwithsong.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import glen.valey.model.Glen_valey_Extend;
import glen.valey.webservice.Glen_valey_FinalMaskBitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Writes each selected image as a numbered JPEG into the tmp folder under Utils.getPath. Each
 * image is downsampled, orientation-corrected and optionally center-cropped to a Utils.width
 * square.
 */
public class Glen_valey_SaveImageAsync extends AsyncTask<Void, Void, Void> {
    ProgressDialog pd;
    Activity act;
    /**
     * Set only through onUpdateListener.
     */
    onUpdateAdapter onUpdateAdapter;
    /**
     * When false, the decoded bitmap is saved at its sampled size with no crop.
     */
    boolean doScale;

    public Glen_valey_SaveImageAsync(Activity act, boolean doScale) {
        this.act = act;
        this.doScale = doScale;
    }

    @Override
    protected void onPreExecute() {
        pd = new ProgressDialog(act);
        pd.setMessage("Resizing images..");
        // Not cancelable, so the user cannot dismiss it before onPostExecute runs.
        pd.setCancelable(false);
        pd.show();
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // The folder is not created here; if it is missing, each FileOutputStream throws
            // FileNotFoundException, which the inner catch logs before moving to the next image.
            String selected = Utils.getPath(act) + "/" + "tmp";
            for (int i = 0; i < Glen_valey_Extend.Final_Selected_Image.size(); i++) {
                // Each entry is a URI string resolved to a file path through the MediaStore DATA
                // column; the path is null when the query returns no row.
                String path = getRealPathFromURI(Uri.parse(Glen_valey_Extend.Final_Selected_Image.get(i)));
                Bitmap scaledBitmap = null;
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first decode reads only the dimensions, and the sample size is computed from
                // them.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                // Both target sides are Utils.width, so the target is square.
                options.inSampleSize = Glen_valey_BitmapCompression.calculateInSampleSize(options, Utils.width, Utils.width);
                // The second decode applies the sample size and returns the actual pixels.
                options.inJustDecodeBounds = false;
                Bitmap bmp = BitmapFactory.decodeFile(path, options);
                // check the rotation of the image and display it properly
                bmp = Glen_valey_BitmapCompression.adjustImageOrientation(new File(path), bmp);
                if (doScale) {
                    scaledBitmap = Glen_valey_BitmapCompression.scaleCenterCrop(bmp, Utils.width, Utils.width);
                } else {
                    scaledBitmap = bmp;
                }

                try {
                    FileOutputStream out = null;
                    // Example: i = 0 gives frame_00001.jpg. Five-digit padding keeps the names in
                    // order, and Locale.US keeps the digits ASCII.
                    String filename = "frame_" + String.format(Locale.US, "%05d", (i + 1)) + ".jpg";
                    File file = new File(selected, filename);
                    out = new FileOutputStream(file);
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, Glen_valey_FinalMaskBitmap.IMAGE_QUALITY, out);
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Any other failure, such as a null bitmap, ends the loop for all remaining images,
            // but onPostExecute still runs.
            Log.e("ERROR", "doInBackground: ", e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        pd.dismiss();
        // Emptying both caches makes later loads read the newly written files instead of cached
        // copies.
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();
        onUpdateAdapter.onBitmapSaved();
        super.onPostExecute(aVoid);
    }

    public interface onUpdateAdapter {
        void onBitmapSaved();
    }

    public void onUpdateListener(onUpdateAdapter onUpdateAdapter) {
        this.onUpdateAdapter = onUpdateAdapter;
    }

    /**
     * Uses the activity's resolver and returns null when the cursor has no first row.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        @SuppressWarnings("deprecation")
        Cursor cursor = act.getContentResolver().query(contentUri, proj, null, null, null);
        String path = null;
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            path = cursor.getString(column_index);
        }
        cursor.close();
        return path;
    }

    /**
     * Calls moveToFirst without checking its result, and the finally block closes the cursor even
     * when an exception is thrown.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
