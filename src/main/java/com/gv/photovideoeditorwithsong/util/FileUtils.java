package com.gv.photovideoeditorwithsong.util;

import android.content.Context;

import java.io.File;

/**
 * Folders of the effects editor: saved videos go to the app folder, work files to a hidden temp
 * folder inside it. Creating an instance sets both paths and makes the folders.
 */
public class FileUtils {

    /* temp folder, without a trailing slash */
    public static String tempFiles;
    static String defaultPath;

    public FileUtils(Context context) {
        defaultPath = Helper.getMainFolder(context) + "/";
        tempFiles = defaultPath + ".superfx_temp";
        new File(tempFiles).mkdirs();
    }

    public static String getTempFiles() {
        return tempFiles + "/";
    }

    public static String getDefaultPath() {
        return defaultPath;
    }
}
