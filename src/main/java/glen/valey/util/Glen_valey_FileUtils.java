/*
 * Builds fixed file locations under the external storage root and creates a per-theme image folder
 * on demand inside a hidden temp folder. Deletes files or whole folder trees, formats millisecond
 * durations as clock strings, and computes a file's SHA-1 as hex. It also holds static fields for
 * a sound-editing session, which any caller in the app can read or replace.
 */
package glen.valey.util;

import android.annotation.SuppressLint;
import android.os.Environment;

import glen.valey.soundfile.Glen_valey_CheapSoundFile;
import glen.valey.view.Glen_valey_Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Glen_valey_FileUtils {

    /**
     * Resolved once when the class loads, so every path below is fixed at that moment.
     */
    private static File mSdCard = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
    public static File APP_DIRECTORY = new File(mSdCard, "Photo Video Editor With Song");
    public static File OLDDIRECTORY = new File(mSdCard, ".Sample_Image_To_Video_Maker");
    /**
     * Static fields initialise in textual order, so APP_DIRECTORY must stay above the fields that
     * use it as parent; with a null parent, File treats the child name as a relative path.
     */
    public static final File TEMP_DIRECTORY = new File(APP_DIRECTORY, ".temp_img");
    public static final File OLD_MUSIC_FOLDER = new File(APP_DIRECTORY, "music");
    public static final File MUSIC_FOLDER = new File(APP_DIRECTORY, ".music");
    public static final File frameFile = new File(APP_DIRECTORY, "frame.png");
    public static final File TEMP_DIRECTORY_AUDIO = new File(APP_DIRECTORY, ".temp_audio");
    public static final File OLD_TEMP_DIRECTORY_AUDIO = new File(APP_DIRECTORY, "temp_audio");
    public static final File EDITTEMP = new File(APP_DIRECTORY, ".edittmp");
    public static final File OLDEDITTEMP = new File(APP_DIRECTORY, "edittmp");

    /**
     * The result of mkdirs is ignored, so the returned File may still not exist if creation
     * failed.
     */
    public static File getImageDirectory(String themeName) {
        File file = new File(TEMP_DIRECTORY, themeName);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Goes through getImageDirectory, which creates a missing folder before it is deleted, so the
     * result reports only whether that folder itself was removed.
     */
    public static boolean deleteThemeDir(String themeName) {
        File file = getImageDirectory(themeName);
        return deleteFile(file);
    }

    /**
     * Deletes depth-first and ignores the children's results; returns false when the file is
     * absent or the final delete fails, for example when a child could not be removed and the
     * folder is not empty.
     */
    public static boolean deleteFile(File file) {
        boolean deleted = false;
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                // listFiles gives null on an I/O error, so that case skips straight to deleting
                // the folder.
                if (files != null && files.length > 0) {
                    for (File childFile : files) {
                        deleteFile(childFile);
                    }
                }
                deleted = file.delete();
            } else {
                deleted = file.delete();
            }
        }
        return deleted;
    }

    /**
     * Returns nothing, and any exception during the walk stops it silently, leaving the remaining
     * entries in place.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        try {
            if (fileOrDirectory.exists()) {
                if (fileOrDirectory.isDirectory())
                    for (File child : fileOrDirectory.listFiles())
                        deleteRecursive(child);
                fileOrDirectory.delete();
            }
        } catch (Exception e) {
        }
    }


    @SuppressLint("DefaultLocale")
    public static String getDuration(long millis) {
        // Anything under one second, including negative values, prints as zero minutes and
        // seconds.
        if (millis < 1000) {
            return String.format("%02d:%02d", 0, 0);

        } else {
            // Example: 3,725,000 ms is 3725 s, so second 5, minute 2, hour 1, giving "01:02:05";
            // 125,000 ms gives "02:05". Hours are not wrapped, so 100 hours prints three digits.
            long second = (millis / 1000) % 60;
            long minute = ((millis / 1000) / 60) % 60;
            long hour = (((millis / 1000) / 60) / 60);

            if (hour == 0) {
                return String.format("%02d:%02d", minute, second);
            } else {
                return String.format("%02d:%02d:%02d", hour, minute, second);
            }
        }
    }

    /**
     * Reads the file in 8 KB chunks; returns null if the file cannot be read or SHA-1 is
     * unavailable.
     */
    static String SHA1(String path) {
        BufferedInputStream fileInputStream = null;
        try {
            fileInputStream = new BufferedInputStream(new FileInputStream(path));
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = fileInputStream.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            // The signum of 1 keeps the digest positive, and %040x restores leading zeros so the
            // result is always 40 hex characters for the 20-byte digest.
            return String.format("%040x", new BigInteger(1, digest.digest()));
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        } finally {
            Glen_valey_Util.close(fileInputStream);
        }
    }

    /**
     * None of these session fields is assigned in this class.
     */
    public static String mFilename;
    public static String mDstFilename;
    public static Glen_valey_CheapSoundFile mSoundFile;
    public static int mYear;
    public static String mTitle, mArtist, mAlbum, mGenre;

}
