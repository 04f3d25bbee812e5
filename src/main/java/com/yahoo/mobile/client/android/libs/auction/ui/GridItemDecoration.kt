/*
 * Adds spacing around items of a RecyclerView laid out by GridLayoutManager and does nothing for
 * other layout managers. Header positions below countOfHeaderItems get no offsets, and the rest
 * are renumbered from zero. Column and row indexes come from that number and spanCount, which
 * assumes each item takes one span.
 */
package com.yahoo.mobile.client.android.libs.auction.ui

import android.graphics.Rect
import android.view.View

import androidx.annotation.DimenRes
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize

/**
 * A [RecyclerView.ItemDecoration] with grid view
 */
@StabilityInferred(parameters = 1)
class GridItemDecoration(
    @DimenRes dimenResId: Int,
    private val countOfHeaderItems: Int = 0,
    private val enableEdgePadding: Boolean = false,
    private val disableTopEdgePadding: Boolean = false
): RecyclerView.ItemDecoration() {
    /**
     * Resolved to pixels once, at construction.
     */
    private val space: Int = pixelSize(dimenResId)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        parent.layoutManager?.let { layoutManager ->
            if (layoutManager is GridLayoutManager) {
                val curPosition = parent.getChildAdapterPosition(view)
                // Also catches NO_POSITION (-1) when there are no headers, leaving outRect
                // untouched.
                if (curPosition < countOfHeaderItems) {
                    return
                }
                val itemCount = layoutManager.itemCount - countOfHeaderItems
                // update curPosition without countOfHeaderItems for following calculate columnIndex, rowIndex, and rowCount
                val curPositionWithoutHeader = curPosition - countOfHeaderItems
                val columnCount = layoutManager.spanCount
                val columnIndex = curPositionWithoutHeader % columnCount  // 0 means first column, 1 means second column, following the same
                val rowIndex = curPositionWithoutHeader / columnCount  // 0 means first row, 1 means second row, following the same
                // Ceiling division: 7 items in 3 columns gives 2 + 1 = 3 rows.
                val rowCount = (itemCount / columnCount) + (if (itemCount % columnCount != 0) 1 else 0)
                // The first row gets no top space unless edge padding is on and top edge padding
                // is not disabled.
                outRect.top = if ((enableEdgePadding.not() || disableTopEdgePadding) && rowIndex == 0) 0 else space
                outRect.bottom = if (rowIndex == rowCount - 1) space else 0
                if (enableEdgePadding) {
                    // With space 10 and 3 columns, unit = 40 / 3 = 13, giving left/right of 10/3,
                    // 7/6 and 4/9 for columns 0 to 2.
                    val unit = ((columnCount + 1) * space) / columnCount
                    outRect.left = space * (columnIndex + 1) - columnIndex * unit
                    outRect.right = unit * (columnIndex + 1) - ((columnIndex + 1) * space)
                } else {
                    // With space 10 and 3 columns this gives 0/6, 3/3 and 6/0, so inner gaps are 9
                    // after truncation.
                    outRect.left = (space * columnIndex).toFloat().div(columnCount).toInt()
                    outRect.right = (space * (columnCount - (columnIndex + 1))).toFloat().div(columnCount).toInt()
                }
            }
        }
    }
}
