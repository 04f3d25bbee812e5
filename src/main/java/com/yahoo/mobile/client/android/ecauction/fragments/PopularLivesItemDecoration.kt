/*
 * Adds margin on every side of each grid cell and doubles it on the grid's outer edges, so the
 * borders match the two-margin gap between neighbouring cells. The row and column come from the
 * adapter position and the span count.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal class PopularLivesItemDecoration : RecyclerView.ItemDecoration() {
    /**
     * Computed by marginInitializer on first use, then cached.
     */
    private val margin: Int by lazy(marginInitializer)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter ?: return
        val totalItems = adapter.itemCount

        val layoutManager = parent.layoutManager
        val gridLayoutManager = layoutManager as? GridLayoutManager
        // Layout managers that are not grids get no offsets, because the row and column math needs
        // a span count.
        val numColumns = gridLayoutManager?.spanCount ?: return

        val itemPosition = parent.getChildAdapterPosition(view)
        // With 3 columns and 7 items, position 4 is row 1 and column 1, and lastRow is 2.
        val rowPosition = itemPosition / numColumns // 該位置置於螢幕由上到下第幾個 row
        val lastRow = (totalItems - 1) / numColumns // 最後一個 row 的位置
        val columnPosition = itemPosition % numColumns // 該位置置於螢幕由左到右第幾欄
        val isLastColumn = numColumns - 1
        outRect.top = margin
        outRect.bottom = margin
        outRect.left = margin
        outRect.right = margin

        // In a single-row grid, row 0 matches first, so only the top is doubled.
        when (rowPosition) {
            0 -> outRect.top = margin * 2
            lastRow -> outRect.bottom = margin * 2
        }

        // With one column, isLastColumn is 0 and the first branch wins, so only the left side is
        // doubled.
        when (columnPosition) {
            0 -> outRect.left = margin * 2
            isLastColumn -> outRect.right = margin * 2
        }
    }
}
