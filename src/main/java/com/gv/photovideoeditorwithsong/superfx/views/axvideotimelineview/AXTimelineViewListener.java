/*
 * Callbacks from AXVideoTimelineView's touch handling, made on the thread that delivers touch
 * events. Only onDurationChanged has an empty default, so implementers must supply the other four.
 */
package com.gv.photovideoeditorwithsong.superfx.views.axvideotimelineview;

/**
 * Events of a timeline strip. Progress values are fractions 0..1 of the whole strip.
 */
public interface AXTimelineViewListener {

    void onLeftProgressChanged(float progress);

    void onRightProgressChanged(float progress);

    /* length in ms between the two handles */
    default void onDurationChanged(long duration) {
    }

    void onPlayProgressChanged(float playProgress);

    void onDraggingStateChanged(boolean isDragging);
}
