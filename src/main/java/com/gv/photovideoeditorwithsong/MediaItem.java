/*
 * Holds one audio track's title, album, file path and duration, as read from the media store;
 * toString returns the title.
 */
package com.gv.photovideoeditorwithsong;

/**
 * A track of the device's music, as SongAdapter shows it.
 */
public class MediaItem {
    String title, album, path;
    long duration;
    /**
     * flag and obj are never set in this class; SelectAudioActivity only uses a track while flag
     * is false.
     */
    boolean flag;
    Object obj;

    public MediaItem(String title, String album, String path, long duration) {
        this.title = title;
        this.album = album;
        this.path = path;
        this.duration = duration;
    }

    public boolean isFlag() {
        return flag;
    }

    public Object getObj() {
        return obj;
    }

    public String getAlbum() {
        return album;
    }

    public long getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return title;
    }
}
