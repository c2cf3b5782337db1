/*
 * Grid view with a drag mode for reordering. startEditMode records the picked position;
 * onTouchEvent then moves that item into each cell the finger crosses by calling the adapter's
 * reorderItems, and lifting or cancelling ends the mode. The adapter must be a
 * Glen_valey_BaseDynamicGridAdapter, because each move casts to it. Outside edit mode, touches go
 * to the normal GridView handling.
 */
package glen.valey.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * GridView whose items can be dragged to a new place: startEditMode picks up an item, moving the
 * finger over another cell moves it there, lifting the finger or stopEditMode drops it.
 */
public class Glen_valey_DynamicGridView extends GridView {
    private OnDragListener mDragListener;
    private OnDropListener mDropListener;
    private boolean mEditMode = false;
    private int mDragPosition = INVALID_POSITION;

    public Glen_valey_DynamicGridView(Context context) {
        super(context);
    }

    public Glen_valey_DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * OnDragListener here is this class's nested interface, so this method overloads View's
     * setOnDragListener rather than replacing it.
     */
    public void setOnDragListener(OnDragListener dragListener) {
        mDragListener = dragListener;
    }

    public void setOnDropListener(OnDropListener dropListener) {
        mDropListener = dropListener;
    }

    public void startEditMode(int position) {
        mEditMode = true;
        mDragPosition = position;
        if (mDragListener != null) {
            mDragListener.onDragStarted(position);
        }
    }

    public void stopEditMode() {
        mEditMode = false;
        mDragPosition = INVALID_POSITION;
        // The drop listener is told every time this method runs, whether or not a drag was in
        // progress.
        if (mDropListener != null) {
            mDropListener.onActionDrop();
        }
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEditMode) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition((int) event.getX(), (int) event.getY());
                // mDragPosition follows the dragged item: dragging from cell 2 over cell 5 moves
                // it to 5, and a later move over cell 3 takes it from 5 to 3.
                if (position != INVALID_POSITION && position != mDragPosition) {
                    int oldPosition = mDragPosition;
                    mDragPosition = position;
                    ((Glen_valey_BaseDynamicGridAdapter) getAdapter()).reorderItems(oldPosition, position);
                    if (mDragListener != null) {
                        mDragListener.onDragPositionsChanged(oldPosition, position);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopEditMode();
                break;
        }
        // In edit mode every event is consumed, so the grid neither scrolls nor registers clicks
        // during a drag.
        return true;
    }

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    public interface OnDropListener {
        void onActionDrop();
    }
}
