/*
 * Spaces the cells of a GridLayoutManager so columns share the horizontal gap evenly, with the
 * first headerNum adapter positions getting zero offsets. Each call maps the child to its span
 * index and row, then splits spacing.left and spacing.right across columns. includeEdge chooses
 * whether the outer edges and the first row's top also get space.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ShpGridSpacingItemDecoration(
    private val spanCount: Int,
    private val spacing: ShpGridSpacing,
    private val includeEdge: Boolean,
    private val headerNum: Int = 0
) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position =
            parent.getChildAdapterPosition(view) - headerNum // item position
        val layoutManager = parent.layoutManager as? GridLayoutManager ?: return
        if (position >= 0) {
            // Span count divided by this item's span size; a full-width item gives 1, so it takes
            // the whole left and right spacing.
            val columnSpan = spanCount / layoutManager.spanSizeLookup.getSpanSize(
                parent.getChildAdapterPosition(view)
            )
            val layoutParams =
                view.layoutParams as? GridLayoutManager.LayoutParams ?: return
            val column = layoutParams.spanIndex
            val row =
                layoutManager.spanSizeLookup.getSpanGroupIndex(
                    parent.getChildAdapterPosition(view),
                    spanCount
                ) - headerNum
            if (includeEdge) {
                // Example: spanCount 2, span size 1, left and right 10. Column 0 gets 10 and 5,
                // and column 1 gets 5 and 10, so each gap between cells and at the edges is 10.
                outRect.left =
                    spacing.left - column * spacing.left / columnSpan
                outRect.right = (column + 1) * spacing.right / columnSpan
                if (headerNum == 0 && row == 0) {
                    outRect.top = spacing.top
                }
                outRect.bottom = spacing.bottom
            } else {
                // Without edges the same example gives column 0 left 0 and right 5, and column 1
                // left 5 and right 0.
                outRect.left = column * spacing.left / columnSpan
                outRect.right =
                    spacing.right - (column + 1) * spacing.right / columnSpan
                if (row > 0) {
                    outRect.top = spacing.top
                }
            }
        } else {
            outRect.left = 0
            outRect.right = 0
            outRect.top = 0
            outRect.bottom = 0
        }
    }
}
