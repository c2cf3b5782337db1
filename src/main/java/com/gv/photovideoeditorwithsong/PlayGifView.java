/*
 * An image view that loads a GIF file from a filesystem path through Glide's GIF decoding, so the
 * animation plays in place.
 */
package com.gv.photovideoeditorwithsong;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Plays the animated GIF stored at a path.
 */
public class PlayGifView extends AppCompatImageView {

    public PlayGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overloads setImageResource with a String path; the base class's int overload is left as it
     * is.
     */
    public void setImageResource(String path) {
        Glide.with(getContext()).asGif().load(new File(path)).into(this);
    }
}
