/*
 * Keeps two parallel lists, one Path and one Paint per stroke at the same index. onTouchEvent adds
 * to both on finger down and extends the last path on move; onDraw paints the pairs in order, so
 * later strokes cover earlier ones. Colour and size changes apply only to strokes started
 * afterwards, because each Paint is built at the moment the finger goes down.
 */
package com.pelvetra.editorpack;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Brush layer over the photo: each touch stroke is kept as a path with the colour and width chosen
 * when it started. Touches pass through while the view is disabled.
 */
public class DrawingView extends View {
    ArrayList<Path> paths = new ArrayList<>();
    ArrayList<Paint> paints = new ArrayList<>();
    int brushColor = Color.BLACK;
    float brushSize = 10;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBrushColor(int color) {
        brushColor = color;
    }

    public void setBrushSize(float size) {
        brushSize = size;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false leaves the touch to the views beneath, so nothing is drawn.
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(brushColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(brushSize);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            Path path = new Path();
            path.moveTo(event.getX(), event.getY());
            paths.add(path);
            paints.add(paint);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Extends the stroke begun by the last finger down; points between move events are
            // joined by straight segments.
            paths.get(paths.size() - 1).lineTo(event.getX(), event.getY());
        }
        invalidate();
        // Claiming the gesture keeps the move events coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
    }
}
