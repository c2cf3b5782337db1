// Stand-in for the cunoraz GifView library: shows the GIF named by app:gif, through ImageDecoder.
package com.cunoraz.gifview.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.gv.photovideoeditorwithsong.R;

public class GifView extends ImageView {
    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GifView);
        int gif = a.getResourceId(R.styleable.GifView_gif, 0);
        a.recycle();
        if (gif == 0)
            return;
        try {
            // ImageDecoder, which needs API 28, gives a drawable that animates by itself, whereas
            // the cunoraz view draws Movie frames in onDraw.
            Drawable d = ImageDecoder.decodeDrawable(ImageDecoder.createSource(getResources(), gif));
            setImageDrawable(d);
            if (d instanceof Animatable)
                ((Animatable) d).start();
        } catch (Exception e) {
            setImageResource(gif);
        }
    }
}
