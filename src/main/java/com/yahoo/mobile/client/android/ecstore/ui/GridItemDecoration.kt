package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A simple GridItemDecoration that internally set padding for every item.
 * This item decoration supports header.
 * @param resId padding id of R.dimen
 * @param spanCount The total number of columns.
 *                  If this value is not set, it will pull grid layout property.
 * @param headerSpanCount The number that you reserve for header item.
 * If this is the recyclerview for ECSticky, the header count would be 1.
 */
class GridItemDecoration(
        context: Context,
        @DimenRes private val resId: Int,
        private val spanCount: Int,
        private val headerSpanCount: Int) : RecyclerView.ItemDecoration() {

    private val padding = context.resources.getDimensionPixelSize(resId)

    /**
     * true to auto bolt the fist and last one for left of left side and right of right side.
     */
    var edgePaddingEnabled = false

    /**
     * Passing 0 as the span count makes getItemOffsets fall back to the layout manager's span
     * count on every call.
     */
    constructor(context: Context, @DimenRes resId: Int, headerSpanCount: Int): this(context, resId, 0, headerSpanCount)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager as? GridLayoutManager ?: return
        // Adapter positions are shifted by headerSpanCount so that the header items get no offsets
        // and content starts at column 0.
        val itemPosition = parent.getChildAdapterPosition(view) - headerSpanCount
        if (itemPosition < 0) {
            return
        }
        val recyclerViewContentItemCount = layoutManager.itemCount - headerSpanCount
        val spanCount = if (spanCount > 0) spanCount else layoutManager.spanCount
        // Always adds one row, even when the item count divides evenly: 6 items in 3 columns give
        // totalRow 3.
        val totalRow = (recyclerViewContentItemCount / spanCount) + 1
        val rowPosition = itemPosition / spanCount

        if (edgePaddingEnabled) {
            // Top shrinks and bottom grows row by row, so the outer edges get the full padding.
            // With 3 rows and padding 30, row 0 gets top 30 and bottom 10.
            outRect.top = ((totalRow - rowPosition) / totalRow.toFloat() * padding).toInt()
            outRect.bottom = ((rowPosition + 1) / totalRow.toFloat() * padding).toInt()
        } else {
            outRect.bottom = padding
        }
        val columnPosition = itemPosition % spanCount
        // padding for the columns after this one
        val totalViewOccupy = padding * (spanCount - (columnPosition + 1))
        //calculate the space with the responding proportion
        outRect.left = (padding * columnPosition / spanCount.toFloat()).toInt()
        // With 3 columns and padding 30, column 0 has totalViewOccupy 60 and gets left 0 and right
        // 20.
        outRect.right = (totalViewOccupy / spanCount.toFloat()).toInt()
        if (edgePaddingEnabled) {
            // This replaces the proportional left or right of the first and last columns. An item
            // that is both first and last, as with one column, only gets the left change.
            if (columnPosition == 0) {
                //first one in the row.
                outRect.left = totalViewOccupy
            } else if ((itemPosition + 1) % spanCount == 0) {
                //last one in the row.
                outRect.right = padding * columnPosition
            }
        }
    }
}
