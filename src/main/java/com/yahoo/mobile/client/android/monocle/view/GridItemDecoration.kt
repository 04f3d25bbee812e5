/*
 * Adds spacing around RecyclerView grid items based on the span each item occupies and its adapter
 * position. Horizontal offsets share innerSpacing between neighbouring columns and put
 * outerSpacing at the outer edges. Vertical offsets give the first row topMargin and every row
 * innerSpacing below. With one span, only the first item gets any offset.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

class GridItemDecoration(
    private val spanCount: Int = DEFAULT_SPAN_COUNT,
    private val innerSpacing: Int = getDpInt(8),
    private val outerSpacing: Int = 0,
    private val topMargin: Int = 0
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val viewPosition = parent.getChildAdapterPosition(view)

        applyHorizontalMargin(outRect, spanCount, view)
        applyVerticalMargin(outRect, spanCount, viewPosition)
    }

    private fun applyHorizontalMargin(
        outRect: Rect,
        spanCount: Int,
        view: View
    ) {
        if (spanCount > 1) {
            // The cast means the RecyclerView must use GridLayoutManager whenever spanCount is
            // above 1.
            val layoutParams = view.layoutParams as GridLayoutManager.LayoutParams
            val spanIndex = layoutParams.spanIndex
            // Example with spanCount 2 and innerSpacing 8: span 0 gets left 8 and right 4, span 1
            // gets left 4 and right 8. The edges are then replaced by outerSpacing, leaving 4 + 4
            // between the columns.
            outRect.left = innerSpacing - spanIndex * innerSpacing / spanCount
            outRect.right = (spanIndex + 1) * innerSpacing / spanCount

            if (spanIndex == 0) {
                outRect.left = outerSpacing
            }
            if (spanIndex == spanCount - 1) {
                outRect.right = outerSpacing
            }
        } else {
            outRect.left = 0
            outRect.right = 0
        }
    }

    private fun applyVerticalMargin(outRect: Rect, spanCount: Int, viewPosition: Int) {
        if (spanCount > 1) {
            // The first spanCount adapter positions are treated as the first row.
            outRect.top = if (viewPosition < spanCount) {
                topMargin
            } else {
                0
            }
            outRect.bottom = if (viewPosition < spanCount) {
                innerSpacing
            } else {
                innerSpacing
            }
        } else {
            // With a single column, only position 0 gets the top margin and the bottom spacing,
            // and later items get no offsets.
            if (viewPosition == 0) {
                outRect.top = topMargin
                outRect.bottom = innerSpacing
            } else {
                outRect.top = 0
                outRect.bottom = 0
            }
        }
    }

    companion object {
        private const val DEFAULT_SPAN_COUNT = 2
    }
}
