/*
 * Holds one media folder as three strings fixed in the constructor and read through getters;
 * Helper.getVideoFolders builds one Bucket for each folder that has videos.
 */
package com.gv.photovideoeditorwithsong.util;

/**
 * A media folder: its MediaStore bucket id, its name and the path of one of its files (the thumbnail).
 */
public class Bucket {
    private String id, name, path;

    public Bucket(String id, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
