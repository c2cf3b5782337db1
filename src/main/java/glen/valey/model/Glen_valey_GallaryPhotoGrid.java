/*
 * Holds one photo's URI, set once in the constructor and only read afterwards.
 */
package glen.valey.model;

import android.net.Uri;

/**
 * One photo of a folder; its URI is a file:// URI of the photo's path.
 */
public class Glen_valey_GallaryPhotoGrid {
    Uri file_imgUri;

    public Glen_valey_GallaryPhotoGrid(Uri file_imgUri) {
        this.file_imgUri = file_imgUri;
    }

    public Uri getFile_imgUri() {
        return file_imgUri;
    }
}
