/*
 * Gives the trim strip a String-path setter. Its only constructor takes an AttributeSet, as layout
 * inflation does, and passes it on so the XML attributes reach AXVideoTimelineView.
 */
package com.gv.photovideoeditorwithsong.superfx.views;

import android.content.Context;
import android.util.AttributeSet;

import com.gv.photovideoeditorwithsong.superfx.views.axvideotimelineview.AXVideoTimelineView;

import java.io.File;

/**
 * The editor's timeline: the video's frames with the play line, taking the video by path.
 */
public class VideoTimeLineView extends AXVideoTimelineView {

    public VideoTimeLineView(Context context, AttributeSet set) {
        super(context, set);
    }

    public void setVideoPath(String path) {
        setVideoPath(new File(path));
    }
}
