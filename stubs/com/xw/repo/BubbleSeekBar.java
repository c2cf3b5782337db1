// Stand-in for the BubbleSeekBar library view: a seek bar with whole-number steps over its attribute range.
package com.xw.repo;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.gv.photovideoeditorwithsong.R;

public class BubbleSeekBar extends SeekBar {

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleSeekBar);
        setMax(a.getInt(R.styleable.BubbleSeekBar_bsb_max, 100));
        setMin(a.getInt(R.styleable.BubbleSeekBar_bsb_min, 0));
        setProgress(a.getInt(R.styleable.BubbleSeekBar_bsb_progress, getMin()));
        a.recycle();
    }

    public void setProgress(float progress) {
        setProgress(Math.round(progress));
    }
}
