/*
 * Static helpers shared across screens. Design-pixel sizes go through w and h, which scale by the
 * cached width and height fields. Those fields are filled by getHeightAndWidth or, failing that,
 * from the system display on the first scaling call. The two MediaStore queries both return
 * results newest first: a caller lists getVideoFolders, then passes a Bucket id to
 * getVideoByBucketId.
 */
package com.gv.photovideoeditorwithsong.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.gv.photovideoeditorwithsong.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Shared statics: sizes scaled from a 1080 x 1920 design (as SplashActivity does), toasts, times and
 * the device's videos by folder.
 */
public class Helper {

    /**
     * Screen size in pixels, zero until getHeightAndWidth or the first w or h call fills it;
     * isSquare and isFromScreen are not read in this file.
     */
    public static int width, height;
    public static boolean isSquare;
    public static int isFromScreen;

    public static void getHeightAndWidth(Context context) {
        setScreen(context.getResources());
    }

    private static void setScreen(Resources resources) {
        width = resources.getDisplayMetrics().widthPixels;
        height = resources.getDisplayMetrics().heightPixels;
    }

    // Scales a value designed for a 1080 px wide screen; the screen size is read on first use
    static int w(int wv) {
        // Resources.getSystem needs no Context, so scaling still works when getHeightAndWidth was
        // never called.
        if (width == 0)
            setScreen(Resources.getSystem());
        // Multiplies before dividing so integer maths keeps precision: wv 540 on a 720 px wide
        // screen gives 720 * 540 / 1080 = 360.
        return width * wv / 1080;
    }

    // Scales a value designed for a 1920 px high screen
    static int h(int hv) {
        if (height == 0)
            setScreen(Resources.getSystem());
        // On a 1280 px high screen, hv 150 gives 1280 * 150 / 1920 = 100.
        return height * hv / 1920;
    }

    public static int setWidth(int wv) {
        return w(wv);
    }

    public static void setSize(View v, int width, int height) {
        setSize(v, width, height, false);
    }

    /**
     * With flag false, the height is scaled by screen width as well, which keeps the aspect ratio.
     */
    public static void setSize(View v, int width, int height, boolean flag) {
        v.getLayoutParams().width = w(width);
        // On a 720 x 1280 screen, 1080 x 1080 becomes 720 x 720 with flag false; with flag true
        // the height is 1280 * 1080 / 1920 = 720 as well, but only because the screen is 9:16.
        v.getLayoutParams().height = flag ? h(height) : w(height);
    }

    public static void setMargin(View v, int l, int t, int r, int b) {
        setMargin(v, l, t, r, b, false);
    }

    public static void setMargin(View v, int l, int t, int r, int b, boolean flag) {
        // The cast requires the parent layout to give margin-capable params; any other kind throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams ml = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        // With flag true, top and bottom are scaled by screen height and left and right by width;
        // with flag false, all four are scaled by width.
        if (flag)
            ml.setMargins(w(l), h(t), w(r), h(b));
        else
            ml.setMargins(w(l), w(t), w(r), w(b));
    }

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLog(String msg) {
        showLog("Helper", msg);
    }

    public static void showLog(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void freeMemory() {
        // Runs pending finalizers before asking for a collection, so objects released by
        // finalization can be reclaimed in the same pass; both gc calls are only requests to the
        // runtime.
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    public static void garbageCollect() {
        System.gc();
    }

    // Used in file names, so it holds no '/' or ':'
    public static String getCurrentDate() {
        // Fixed-width digits under Locale.US, so names built from it sort in time order on any
        // device language.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    // An ffmpeg time: HH:mm:ss
    public static String convertSecondsToTime(long seconds) {
        // Hours are not capped at 24: 3725 s gives 01:02:05, and 90000 s gives 25:00:00.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }

    public static String formatLength(long ms) {
        long seconds = ms / 1000;
        // Hours appear only from one hour up: 65000 ms gives 01:05, while 3725000 ms gives
        // 01:02:05.
        if (seconds >= 3600)
            return convertSecondsToTime(seconds);
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String getMainFolder(Context context) {
        // Joins the shared storage root with the app_folder_name string; nothing is created on
        // disk here.
        return Environment.getExternalStorageDirectory().getPath() + "/" + context.getString(R.string.app_folder_name);
    }

    // True when the storage permission is still missing
    public static boolean check_permission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }

    public static void request_permission(Context context, int requestCode) {
        // The cast requires an Activity context; the answer arrives in that activity's
        // onRequestPermissionsResult with the same requestCode.
        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }

    // One Bucket per folder that holds videos, with its newest video as the thumbnail
    public static ArrayList<Bucket> getVideoFolders(Context context) {
        ArrayList<Bucket> buckets = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>();
        // DATA is the file path column and becomes the Bucket path, i.e. the thumbnail.
        String[] projection = {MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATA};
        // Sorting newest first makes the first row met for each bucket its newest video, which is
        // what the dedupe below keeps.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        // query can return null; an empty list is returned instead of failing.
        if (cursor == null)
            return buckets;
        while (cursor.moveToNext()) {
            String id = cursor.getString(0);
            // ids records the bucket ids already added, so each folder appears once; contains is a
            // linear scan, so the cost grows with the number of videos times the number of
            // folders.
            if (!ids.contains(id)) {
                ids.add(id);
                buckets.add(new Bucket(id, cursor.getString(1), cursor.getString(2)));
            }
        }
        cursor.close();
        return buckets;
    }

    /**
     * Returns the path of every video in one folder, newest first; bucketId goes in as a selection
     * argument rather than being pasted into the SQL text.
     */
    public static ArrayList<String> getVideoByBucketId(Context context, String bucketId) {
        ArrayList<String> videos = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, MediaStore.Video.Media.BUCKET_ID + " = ?",
                new String[]{bucketId}, MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (cursor == null)
            return videos;
        while (cursor.moveToNext())
            videos.add(cursor.getString(0));
        cursor.close();
        return videos;
    }
}
