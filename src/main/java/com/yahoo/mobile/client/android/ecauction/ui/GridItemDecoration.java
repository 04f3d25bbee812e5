/*
 * Computes per-item offsets for a RecyclerView grid so that spacing is shared between neighbours.
 * Vertical offsets are split by row index over the row count, and horizontal offsets by column
 * index over the span count. The first headerCount adapter positions receive no offsets from this
 * code. The span count comes from the constructor, or from the layout manager when that value is
 * 0, and in that case the layout manager must be a GridLayoutManager.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adds spacings to each item in a GridLayout
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * spacing is in pixels, read from a dimension resource id. A spanCount of 0 means it is read
     * from the layout manager on every call.
     */
    private int spanCount, spacing, headerCount;
    /**
     * When true, the top and bottom shares are mirrored, and the first and last columns get the
     * full spacing on their outer side.
     */
    private boolean reversed = false;

    /**
     * spanCount stays 0 here, so getItemOffsets asks the GridLayoutManager for it.
     */
    public GridItemDecoration(Context context, int margin, int headerCount) {
        spacing = context.getResources().getDimensionPixelSize(margin);
        this.headerCount = headerCount;
    }

    public GridItemDecoration(Context context, int margin, int spanCount, int headerCount) {
        spacing = context.getResources().getDimensionPixelSize(margin);
        this.spanCount = spanCount;
        this.headerCount = headerCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Positions are shifted by the header count, so header views come out negative.
        final int position = parent.getChildAdapterPosition(view) - headerCount;
        final int itemCount = parent.getLayoutManager().getItemCount() - headerCount;
        int column, count, itemPerRow;

        if (spanCount > 0) {
            itemPerRow = spanCount;
        } else {
            itemPerRow = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        // count is the row count plus one, and column holds the row index. Example: 7 items in 3
        // columns gives count 3, and position 4 falls in row 1.
        count = itemCount / itemPerRow + 1;
        column = position / itemPerRow;

        // Headers return before any offset is written.
        if (position < 0) {
            // header view
            return;
        }

        if (reversed) {
            outRect.top = (int) ((float) (count - column) / count * (float) (spacing));
            outRect.bottom = (int) ((float) (column + 1) / count * (float) (spacing));
        } else {
            // With spacing 12, count 3 and row 1, top is 1/3 × 12 = 4 and bottom is (3 − 2)/3 × 12
            // = 4.
            outRect.top = (int) ((float) (column) / count * (float) (spacing));
            outRect.bottom = (int) ((float) (count - (column + 1)) / count * (float) (spacing));
        }


        if (reversed) {
            outRect.left = (int) ((float) (spacing * (position % itemPerRow)) / (float) (itemPerRow));
            outRect.right = (int) ((float) (spacing * (itemPerRow - ((position % itemPerRow) + 1))) / (float) (itemPerRow));

            // The outer columns get the full spacing on their outer side, overriding the share
            // computed just above.
            if (position % itemPerRow == 0) {
                // first column
                outRect.left = spacing;
            } else if ((position + 1) % itemPerRow == 0) {
                // last column
                outRect.right = spacing;
            }
        } else {
            // With spacing 12 and 3 columns, column 0 gets left 0 and right 8, column 1 gets left
            // 4 and right 4, and column 2 gets left 8 and right 0.
            outRect.left = (int) ((float) (spacing * (position % itemPerRow)) / (float) (itemPerRow));
            outRect.right = (int) ((float) (spacing * (itemPerRow - ((position % itemPerRow) + 1))) / (float) (itemPerRow));
        }
    }
}
