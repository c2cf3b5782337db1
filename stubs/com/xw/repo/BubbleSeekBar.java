// Stand-in for the BubbleSeekBar library view: a seek bar with whole-number steps over its attribute range,
// showing the current value above its thumb.
package com.xw.repo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.gv.photovideoeditorwithsong.R;

public class BubbleSeekBar extends SeekBar {
    final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleSeekBar);
        setMax(a.getInt(R.styleable.BubbleSeekBar_bsb_max, 100));
        setMin(a.getInt(R.styleable.BubbleSeekBar_bsb_min, 0));
        setProgress(a.getInt(R.styleable.BubbleSeekBar_bsb_progress, getMin()));
        a.recycle();
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        // Room above the bar for the value
        setPadding(getPaddingLeft(), getPaddingTop() + Math.round(text.getTextSize()), getPaddingRight(), getPaddingBottom());
    }

    /**
     * Rounds to the nearest whole step (2.5f gives 3), where the library's view can keep a
     * fractional value when set to float type.
     */
    public void setProgress(float progress) {
        setProgress(Math.round(progress));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The thumb is drawn shifted by the left padding less the thumb offset
        float x = getPaddingLeft() - getThumbOffset() + getThumb().getBounds().exactCenterX();
        canvas.drawText(String.valueOf(getProgress()), x, getPaddingTop() + getThumb().getBounds().top - text.descent(), text);
    }
}
