/*
 * Callback contract with one no-argument method named reset_Animation.
 */
package com.gv.photovideoeditorwithsong;

public interface reset_Animation {
    void reset_Animation();
}
