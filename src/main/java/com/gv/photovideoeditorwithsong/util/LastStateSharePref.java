/*
 * Static wrapper over one SharedPreferences. setSharedPreferences must be called before anything
 * else, since every method dereferences the stored field. Each update writes with apply, so later
 * reads see the value at once while the disk write happens in the background. Pairs such as the
 * two theme numbers, or the frame path and its position, go in one edit so they are stored
 * together.
 */
package com.gv.photovideoeditorwithsong.util;

import android.content.SharedPreferences;

/**
 * The last choices made in the video maker: theme, music, time per image and frame.
 */
public class LastStateSharePref {
    static SharedPreferences preferences;

    public static void setSharedPreferences(SharedPreferences sharedPreferences) {
        preferences = sharedPreferences;
    }

    public static void resetAllSavedValues() {
        // Removes every key in this preferences file, including the ones written elsewhere through
        // the same object, so getMusicPath falls back to "default" afterwards.
        preferences.edit().clear().apply();
    }

    public static void updateThemeNumber(int themeNumber, int premiumThemeNumber) {
        preferences.edit().putInt("themeNumber", themeNumber).putInt("premiumThemeNumber", premiumThemeNumber).apply();
    }

    public static void updateNonPremiumThemePosition(int position) {
        preferences.edit().putInt("nonPremiumThemePosition", position).apply();
    }

    public static void updatePremiumThemePosition(int position) {
        preferences.edit().putInt("premiumThemePosition", position).apply();
    }

    /**
     * "default" while no music was picked.
     */
    public static String getMusicPath() {
        return preferences.getString("musicPath", "default");
    }

    public static void updateMusicPath(String path) {
        preferences.edit().putString("musicPath", path).apply();
    }

    public static void updateTimerPerImage(int position) {
        preferences.edit().putInt("timerPerImage", position).apply();
    }

    public static void updateAppliedFrame(String framePath, int position) {
        preferences.edit().putString("appliedFrame", framePath).putInt("appliedFramePosition", position).apply();
    }
}
