// Stand-in for mobile-ffmpeg's Config: the return codes and log tag the callers read.
package com.arthenica.mobileffmpeg;

public class Config {

    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;
    public static final String TAG = "mobile-ffmpeg";
}
