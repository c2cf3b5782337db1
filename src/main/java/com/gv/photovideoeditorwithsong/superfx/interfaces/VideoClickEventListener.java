/*
 * Callback that receives a video path and its duration.
 */
package com.gv.photovideoeditorwithsong.superfx.interfaces;

public interface VideoClickEventListener {
    void onVideoClick(String videoPath,long duration);
}
