/*
 * Gives each item spacing pixels after it along the list's axis, and gives the first item the same
 * spacing before it, so every gap, including both ends, is equal; the other axis gets no offset.
 */
package com.pelvetra.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing around the items of a one-row (horizontal) or one-column list.
 */
public class listdecorator extends RecyclerView.ItemDecoration {
    private int spacing;
    private boolean horizontal;

    public listdecorator(int spacing, boolean horizontal) {
        this.spacing = spacing;
        this.horizontal = horizontal;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        boolean first = parent.getChildAdapterPosition(view) == 0;
        if (horizontal) {
            outRect.left = first ? spacing : 0;
            outRect.right = spacing;
        } else {
            outRect.top = first ? spacing : 0;
            outRect.bottom = spacing;
        }
    }
}
