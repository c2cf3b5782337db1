/*
 * An AdapterView that, when an adapter is set, creates one child per item and lays them left to
 * right in one row, each at its natural width; it has no scrolling, recycling or selection.
 */
package com.gv.photovideoeditorwithsong;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list that lays its items out side by side in one row.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    ListAdapter mAdapter;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        // Children are rebuilt from scratch on each setAdapter; later changes to the adapter's
        // data are not picked up.
        removeAllViewsInLayout();
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            addViewInLayout(child, -1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // An UNSPECIFIED width lets each child take its natural width, while the height
            // follows this view's own spec.
            measureChild(getChildAt(i), MeasureSpec.UNSPECIFIED, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child starts where the previous one ended: widths 100 and 80 give x ranges
            // 0–100 and 100–180.
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }
}
