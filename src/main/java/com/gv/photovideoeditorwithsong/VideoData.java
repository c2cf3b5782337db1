/*
 * Holds one video's name, URI, path and, optionally, its duration, all as public fields. Neither
 * constructor sets videoId, so it stays 0. The three-argument constructor leaves Duration null.
 */
package com.gv.photovideoeditorwithsong;

import android.net.Uri;

public class VideoData {
    public Uri VideoUri;
    public String videoPath;
    public long videoId;
    public String Duration;
    public String videoName;


    public VideoData(String videoName, Uri videoUri, String videoPath, String duration) {
        this.videoName = videoName;
        this.VideoUri = videoUri;
        this.videoPath = videoPath;
        this.Duration = duration;
    }

    public VideoData(String videoName, Uri videoUri, String videoPath) {
        this.videoName = videoName;
        this.VideoUri = videoUri;
        this.videoPath = videoPath;
    }
}
