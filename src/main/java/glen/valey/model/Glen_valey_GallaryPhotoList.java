/*
 * Holds one folder's summary for a folder list: the URI of a photo to show for it, its display
 * name, its bucket id and how many photos it contains. All four values are set in the constructor
 * and are only read through getters.
 */
package glen.valey.model;

import android.net.Uri;

/**
 * One photo folder (MediaStore bucket): its first photo, name, photo count and bucket id.
 */
public class Glen_valey_GallaryPhotoList {
    Uri file_imgUri;
    String file_bucketName;
    String bucketId;
    int folderSize;

    public Glen_valey_GallaryPhotoList(Uri file_imgUri, String file_bucketName, String bucketId, int folderSize) {
        this.file_imgUri = file_imgUri;
        this.file_bucketName = file_bucketName;
        this.bucketId = bucketId;
        this.folderSize = folderSize;
    }

    public Uri getFile_imgUri() {
        return file_imgUri;
    }

    public String getFile_bucketName() {
        return file_bucketName;
    }

    public int get_Folder_Size() {
        return folderSize;
    }

    public String getbucketId() {
        return bucketId;
    }
}
