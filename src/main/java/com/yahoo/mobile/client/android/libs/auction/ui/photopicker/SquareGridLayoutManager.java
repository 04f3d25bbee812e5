/*
 * Grid layout manager whose default item layout params are square, each side being the padded
 * extent across the spans divided by the span count.
 */
package com.yahoo.mobile.client.android.libs.auction.ui.photopicker;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SquareGridLayoutManager extends GridLayoutManager {

    public SquareGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        int size;

        if (getOrientation() != RecyclerView.HORIZONTAL) {
            // Vertical grids split the width, e.g. 1080 px with no padding and 3 spans gives
            // 360×360 cells; integer division drops the remainder, so 1000 px gives 333.
            size = (getWidth() - getPaddingLeft() - getPaddingRight()) / getSpanCount();
        } else {
            size = (getHeight() - getPaddingTop() - getPaddingBottom()) / getSpanCount();
        }

        return new GridLayoutManager.LayoutParams(size, size);
    }

    public SquareGridLayoutManager(Context context, final int spanCount) {
        super(context, spanCount);
    }

    public SquareGridLayoutManager(Context context, final int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
