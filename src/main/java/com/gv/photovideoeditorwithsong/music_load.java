/*
 * Callback contract with one no-argument method named music_load.
 */
package com.gv.photovideoeditorwithsong;

public interface music_load {
    void music_load();
}
