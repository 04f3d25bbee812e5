package com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A grid item decoration that supports horizontal scrolls.
 *
 * Target layout is basically GridLayoutManager with Orientation.HORIZONTAL.
 *
 * @param spanCount Number of rows in the grid.
 * @param spacing Spaces between items in the grid.
 * @param includeLeftAndRightEdge Whether add spaces to left for grid cells in the first column. Add spaces to
 *                                right for grid cells in the last column.
 * @param headerNum Number of header items in the grid.
 * @param footerNum Number of footer items in the grid.
 */
class ShpHorizontalGridSpacingItemDecoration(
    private val spanCount: Int,
    private val spacing: ShpGridSpacing,
    private val includeLeftAndRightEdge: Boolean,
    private val headerNum: Int = 0,
    private val footerNum: Int = 0
) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val itemPosition = parent.getChildAdapterPosition(view) - headerNum // item position
        // Without a layout manager the total is 0, so every item gets zero offsets.
        val totalDataItemCount = parent.layoutManager?.let {
            it.itemCount - (headerNum + footerNum)
        } ?: 0
        // Header and footer positions get no spacing.
        if (itemPosition < 0 || itemPosition >= totalDataItemCount) {
            outRect.left = 0
            outRect.right = 0
            outRect.top = 0
            outRect.bottom = 0
            return
        }
        // This assumes each item takes one span and that the grid fills column by column, top to
        // bottom.
        val row = itemPosition % spanCount

        // Set top/bottom
        outRect.top = row * spacing.top / spanCount
        // Spreads the vertical gap evenly. With spanCount 2 and 10 px: row 0 gets top 0 and bottom
        // 5, row 1 gets top 5 and bottom 0.
        outRect.bottom = spacing.bottom - (row + 1) * spacing.bottom / spanCount

        // Set left/right
        if (includeLeftAndRightEdge) {
            // The first column is made of the first spanCount items.
            if (itemPosition < spanCount) {
                outRect.left = spacing.left
            }
            outRect.right = spacing.right
        } else {
            // Without edges, only columns after the first get a left gap.
            if (itemPosition >= spanCount) {
                outRect.left = spacing.left
            }
        }
    }
}
