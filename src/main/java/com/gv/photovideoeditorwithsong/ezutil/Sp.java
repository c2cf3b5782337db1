/*
 * Stores and reads single string values in a private SharedPreferences file named by the caller.
 * saveString uses apply, so the write reaches disk later, but a getString right after it already
 * sees the new value.
 */
package com.gv.photovideoeditorwithsong.ezutil;

import android.content.Context;

/**
 * Strings kept in a named preferences file.
 */
public class Sp {
    public static void saveString(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * "" when the key was never saved.
     */
    public static String getString(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }
}
