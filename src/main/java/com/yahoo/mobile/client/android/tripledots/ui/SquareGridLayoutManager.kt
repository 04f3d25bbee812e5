/*
 * Grid layout manager whose default item params are square: each side is the cross-axis space left
 * after padding, divided by spanCount.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SquareGridLayoutManager(
    context: Context?,
    spanCount: Int,
    orientation: Int,
    reverseLayout: Boolean
) : GridLayoutManager(context, spanCount, orientation, reverseLayout) {
    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        // For example, a vertical grid with width 1080, no side padding and spanCount 3 gives 360
        // × 360. Integer division drops any remainder, so a width of 1000 gives 333.
        return if (getOrientation() == RecyclerView.HORIZONTAL) {
            LayoutParams(
                (height - paddingTop - paddingBottom) / spanCount,
                (height - paddingTop - paddingBottom) / spanCount
            )
        } else {
            LayoutParams(
                (width - paddingLeft - paddingRight) / spanCount,
                (width - paddingLeft - paddingRight) / spanCount
            )
        }
    }
}
