/*
 * Lets the user drag this layout up and down by setting its top margin from the finger's raw
 * screen x position. `init` inflates the child layout and looks up the handle view whose width
 * scales both the drag limit and the minimum margin. Touches reach `onTouch` both directly and
 * through `onInterceptTouchEvent`, so gestures that start on child views also move the layout. A
 * press records the raw x and the measured width, and later events compare against them. The last
 * nonzero margin is kept in a static field that every instance shares.
 */
package com.gv.photovideoeditorwithsong.superfx.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.gv.photovideoeditorwithsong.R;

public class ResizableLayout extends RelativeLayout implements View.OnTouchListener {

    static final int TOP = 1, RIGHT = 2, BOTTOM = 3, LEFT = 4;
    float dY;
    float downRawX;
    private View dragHandle;
    /**
     * Shared by all instances; holds the last nonzero top margin any instance applied.
     */
    public static int top_margine = 0;
    int handleMargin = 10;
    int side = 0;
    float width;
    private static final String TAG = "ResizableLayout";


    public ResizableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public ResizableLayout(Context context) {
        super(context);

        init();
    }

    public void init() {
        View v = inflate(getContext(), R.layout.ui_component_resizable_layout, null);
        addView(v);

        setOnTouchListener(this);

        // `onTouch` reads this handle's width, so `init` must run before the first touch arrives.
        this.dragHandle = findViewById(R.id.rightStretch);
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downRawX = event.getRawX();
            // The width taken at press time is used for the limit on every later event of the
            // gesture, even if the layout resizes meanwhile.
            width = getMeasuredWidth();
        } else {
            // Assumes the parent is a View; its current width feeds the limit below.
            View parent = (View) getParent();
            Log.i(TAG, "onTouch: downRawY "+downRawX);
            // A move only resizes when the press landed left of limit. Example: parent width 1080,
            // width at press 300 and handle width 20 give limit = 1080 - 300 + 40 = 820.
            int limit = (int) (parent.getWidth()-width+dragHandle.getWidth()*2);
            Log.i(TAG, "onTouch: z "+limit);


            if(downRawX < limit){
                // The margin never goes below twenty handle widths
                float y = event.getRawX() > dragHandle.getWidth()*20 ? event.getRawX() : dragHandle.getWidth()*20;
                // The cast requires MarginLayoutParams from the parent; other params types throw
                // ClassCastException.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
                layoutParams.topMargin = (int) (y);
                // A zero margin leaves the shared value at its previous nonzero setting.
                if(layoutParams.topMargin!=0){
                    top_margine = layoutParams.topMargin;
                }
                setLayoutParams(layoutParams);

            }
        }
        // Returning false leaves the event unconsumed by this listener.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Runs before any child sees the event, and returning false still lets the children
            // receive it.
            onTouch(this, ev);
            return false;
    }


}
