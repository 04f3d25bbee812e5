/*
 * Spaces the cells of a grid through RecyclerView item offsets. getItemOffsets looks up the item's
 * adapter position, then sets left and right from the item's column and top and bottom from its
 * row. The outermost columns get outerSpacing at the edges, the gaps between columns add up to
 * innerSpacing, and only the first row gets topMargin.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

class GridItemDecoration(
    private val spanCount: Int = DEFAULT_SPAN_COUNT,
    private val innerSpacing: Int = getDpInt(16),
    private val outerSpacing: Int = getDpInt(20),
    private val topMargin: Int = getDpInt(20)
) : RecyclerView.ItemDecoration() {

    companion object {
        private const val DEFAULT_SPAN_COUNT = 2
    }

    /**
     * With spanCount 3 and innerSpacing 16, integer division gives column 0 a right of 5, column 1
     * a left of 11 and a right of 10, and column 2 a left of 6. Each gap is then 5+11 or 10+6,
     * which is 16. The edge sides are afterwards replaced by outerSpacing.
     */
    private fun applyHorizontalMargin(outRect: Rect, spanCount: Int, view: View) {
        if (spanCount > 1) {
            // When spanCount is above 1 the RecyclerView needs a GridLayoutManager, or this cast
            // throws.
            val params = view.layoutParams as GridLayoutManager.LayoutParams
            val column = params.spanIndex
            outRect.left = innerSpacing - column * innerSpacing / spanCount
            outRect.right = (column + 1) * innerSpacing / spanCount
            if (column == 0) {
                outRect.left = outerSpacing
            }
            if (column == spanCount - 1) {
                outRect.right = outerSpacing
            }
        } else {
            outRect.left = 0
            outRect.right = 0
        }
    }

    private fun applyVerticalMargin(outRect: Rect, spanCount: Int, position: Int) {
        if (spanCount > 1) {
            // Positions below spanCount make up the first row, and every cell keeps innerSpacing
            // below it.
            outRect.top = if (position < spanCount) topMargin else 0
            outRect.bottom = innerSpacing
        } else {
            // A single column spaces only the first item, and every later item gets zero offsets.
            if (position == 0) {
                outRect.top = topMargin
                outRect.bottom = innerSpacing
            } else {
                outRect.top = 0
                outRect.bottom = 0
            }
        }
    }

    override fun getItemOffsets(outRect: Rect,
                                view: View,
                                parent: RecyclerView,
                                state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)

        applyHorizontalMargin(outRect, spanCount, view)
        applyVerticalMargin(outRect, spanCount, position)
    }
}
