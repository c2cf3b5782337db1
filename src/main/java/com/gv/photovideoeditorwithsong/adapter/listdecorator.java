/*
 * Sets the spacing around cells in a grid of spanCount columns. Horizontal spacing is split
 * between neighbouring cells by column index, and vertical spacing goes above every row but the
 * first. With includeEdge set, the first row also gets spacing on top, every item gets spacing
 * below, and the outer sides get padding.
 */
package com.gv.photovideoeditorwithsong.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class listdecorator extends RecyclerView.ItemDecoration {
    private int spanCount;
    private  int spacing;
    private  boolean includeEdge;

    public listdecorator(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The column comes from the adapter position modulo spanCount, so this assumes every item
        // takes exactly one span.
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = column * spacing / spanCount;
            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // For example, with spanCount 3 and spacing 30, columns get left/right of 0/20, 10/10
            // and 20/0. Each inner gap is then 30 and the outer sides are 0.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }

}
