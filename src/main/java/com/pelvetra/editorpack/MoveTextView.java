/*
 * Drags a text view with the finger: touch-down stores the offset from the finger to the view, and
 * each move sets the position to the finger plus that offset.
 */
package com.pelvetra.editorpack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text placed on the photo; a drag moves it.
 */
public class MoveTextView extends AppCompatTextView {
    float dX, dY;

    public MoveTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Example: a view at x 100 and a finger at raw x 250 give dX -150, so the finger at
            // 300 puts the view at 150.
            dX = getX() - event.getRawX();
            dY = getY() - event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            setX(event.getRawX() + dX);
            setY(event.getRawY() + dY);
        }
        return true;
    }
}
