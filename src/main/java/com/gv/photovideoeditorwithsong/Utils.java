package com.gv.photovideoeditorwithsong;

import android.app.Activity;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;

public class Utils {

    public static int no;
    public static void setFont(Activity act, TextView txt){

    }
    public static String audio_path,video_path;

    public static String getTargetFileName( String sourceFile ) {
        File file = new File( sourceFile ).getAbsoluteFile();

        String fileName= file.getName();
        // Inserts "-0" before the last extension: "clip.mp4" becomes "clip-0.mp4" in VideoCroppre.
        // A name without a dot throws StringIndexOutOfBoundsException.
        fileName= fileName.substring(0, fileName.lastIndexOf(".")) +
                "-"+String.format("%d", 0) +fileName.substring(fileName.lastIndexOf("."));

        file = new File(Environment.getExternalStorageDirectory()+"/VideoCroppre", fileName);
        return file.getAbsolutePath();
    }
}
