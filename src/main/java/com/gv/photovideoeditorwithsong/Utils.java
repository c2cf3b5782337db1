/*
 * Static helpers and shared static fields used across the app. The helpers build a target file
 * name, check network connectivity, build the app folder path, and map a numeric string to a float
 * value by range bands.
 */
package com.gv.photovideoeditorwithsong;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;

public class Utils {

    /**
     * A static field. It is separate from the local variable of the same name in getTransCut.
     */
    public static int no;
    public static void setFont(Activity act, TextView txt){

    }
    public static String audio_path,video_path;

    /**
     * Keeps the file name, adds "-0" before its last dot, and places it under "VideoCroppre" in
     * external storage. For example, "/x/a.b.mp4" becomes ".../VideoCroppre/a.b-0.mp4". A name
     * with no dot makes substring throw StringIndexOutOfBoundsException.
     */
    public static String getTargetFileName( String sourceFile ) {
        File file = new File( sourceFile ).getAbsoluteFile();

        String fileName= file.getName();
        fileName= fileName.substring(0, fileName.lastIndexOf(".")) +
                "-"+String.format("%d", 0) +fileName.substring(fileName.lastIndexOf("."));

        file = new File(Environment.getExternalStorageDirectory()+"/VideoCroppre", fileName);
        return file.getAbsolutePath();
    }

    public static Bitmap bitmap;
    public static int pos=-1,width,height;
    /**
     * Returns true if either mobile or Wi-Fi is connected or connecting. A missing service or any
     * exception gives false.
     */
    public static boolean isInternetConnected(Context mc) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) mc.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo info2 = connectivity
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (info != null && info.isConnectedOrConnecting()) {
                    return true;
                }
                if (info2 != null && info2.isConnectedOrConnecting()) {
                    return true;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getPath(Context c){
        String folderPath= Environment.getExternalStorageDirectory().getPath()+"/"+c.getResources().getString(R.string.app_folder_name);
        return folderPath;
    }
    /**
     * Parses the string as a decimal integer, so non-numeric input throws NumberFormatException.
     * The first band whose upper limit exceeds the value wins. For example, "12" fails <3, <5, <8
     * and <11, then matches <16 and returns 0.5. Anything 26 or above, and no other value, returns
     * 0.1.
     */
    public static float getTransCut(String s)
    {
        int no=Integer.parseInt(s);
        if(no<3)
        {
            return 5.0f;
        }
        else if(no<5)
        {
            return 2.0f;
        }
        else if(no<8)
        {
            return 1f;
        }
        else if(no<11)
        {
            return 0.8f;
        }
        else if(no<16)
        {
            return 0.5f;
        }
        else if(no<21)
        {
            return 0.3f;
        }
        else if(no<26)
        {
            return 0.2f;
        }
        else
        {
            return 0.1f;
        }
    }
}
