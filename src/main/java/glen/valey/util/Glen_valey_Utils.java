/*
 * Holds app-wide mutable static state for image selection, crop choices, frame, audio, filter and
 * cover settings, with several indices defaulting to -1. Also provides helpers that load fonts
 * from assets, convert dp to pixels and read the screen size from the system display metrics.
 */
package glen.valey.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import glen.valey.model.Glen_valey_ImageSelect;
import glen.valey.model.Glen_valey_SelectBucketImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class Glen_valey_Utils {
    public static ArrayList<Glen_valey_SelectBucketImage> imageUri = new ArrayList<>();
    public static ArrayList<Glen_valey_ImageSelect> selectImageList = new ArrayList<>();
    /**
     * width, height and textFont start at 0, while framePostion starts at -1.
     */
    public static int width, height, framePostion = -1, textFont;
    public static Bitmap bitmap;
    /**
     * Maps an integer key to a set of strings; nothing in this class fills it.
     */
    public static HashMap<Integer, Set<String>> cropSelection = new HashMap<>();
    public static int audioSelected = -1;
    public static int filterIndex = -1;
    public static String themeName = null;
    public static String frontCover = null;
    public static String backCover = null;
    public static boolean isFromOnlineFrame;
    public static String onlineFramePath;
    public static int pos = -1;

    /**
     * Builds a new Typeface on each call; createFromAsset throws a RuntimeException if the asset
     * is missing.
     */
    public static Typeface getTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "helvetica_neue.ttf");
    }

    public static Typeface getTypeface(Context context, String string) {
        return Typeface.createFromAsset(context.getAssets(), string);
    }

    /**
     * Example: at density 3.0, 16 dp gives 48 px; at density 1.5, 5 dp gives 7.5, which the cast
     * truncates to 7.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) (dp * displayMetrics.density);
    }

    /**
     * Uses the system display metrics, so the width follows the current orientation.
     */
    public static int getScreenWidth() {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    public static int getScreenHeight() {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return displayMetrics.heightPixels;
    }
}
