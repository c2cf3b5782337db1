/*
 * Works out the editor's folders from Glen_valey_FileUtils.APP_DIRECTORY. The static tempFiles
 * path is computed when the class loads, and both getters add a trailing slash so callers can
 * append a file name directly.
 */
package com.gv.photovideoeditorwithsong.util;

import android.content.Context;

import java.io.File;

import glen.valey.util.Glen_valey_FileUtils;

/**
 * Folders of the effects editor: saved videos go to the app folder that the creations list shows,
 * work files to a hidden temp folder inside it. Creating an instance makes both folders.
 */
public class FileUtils {

    /* temp folder, without a trailing slash */
    public static String tempFiles = new File(Glen_valey_FileUtils.APP_DIRECTORY, ".superfx_temp").getAbsolutePath();

    public FileUtils(Context context) {
        // mkdirs also creates APP_DIRECTORY when it is missing, because the temp folder sits
        // inside it. It returns false without throwing when the folder already exists or can't be
        // made.
        new File(tempFiles).mkdirs();
    }

    public static String getTempFiles() {
        return tempFiles + "/";
    }

    public static String getDefaultPath() {
        return Glen_valey_FileUtils.APP_DIRECTORY.getAbsolutePath() + "/";
    }
}
