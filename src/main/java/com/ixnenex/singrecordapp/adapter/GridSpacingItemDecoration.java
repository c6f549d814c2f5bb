/*
 * Adds even spacing around the items of a grid with spanCount columns, where each item's column is
 * its adapter position modulo spanCount. With includeEdge set, the outer left, right and top edges
 * also get the full spacing. Without it, only gaps between items are spaced. The left and right
 * offsets are split so that every column gets the same total horizontal inset.
 */
package com.ixnenex.singrecordapp.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column
        if (includeEdge) {
            // With spanCount 3 and spacing 30, columns 0, 1 and 2 get left offsets 30, 20 and 10
            // and right offsets 10, 20 and 30, so each gap between neighbours is 10 + 20 = 30, and
            // integer division keeps the values whole.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)
            // Only the first row gets a top offset, while every row gets a bottom one, so rows are
            // separated by exactly one spacing.
            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // With spanCount 3 and spacing 30, the left offsets are 0, 10 and 20 and the right
            // offsets 20, 10 and 0, so the outer edges get none and each inner gap is 30.
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            // Every row but the first is pushed down by the spacing, giving gaps between rows
            // only.
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
