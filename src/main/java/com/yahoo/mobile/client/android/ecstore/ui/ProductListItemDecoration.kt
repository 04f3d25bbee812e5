/*
 * Sets RecyclerView item offsets for product cards in one- or two-column grids that use either
 * StaggeredGridLayoutManager or GridLayoutManager. getItemOffsets asks getSpanInfo for each
 * child's column, column count and full-width flag, then chooses insets from them. Outer edges get
 * the page padding, the gap between columns is split into two halves, and full-width items get no
 * side insets.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize

/**
 * When shouldSpaceItemTop is true, the first row of a two-column list gets a divider-high top gap
 * and full-width items get a divider-high bottom gap; otherwise both are zero.
 */
class ProductListItemDecoration(
        private val shouldSpaceItemTop: Boolean = false)
    : RecyclerView.ItemDecoration() {
    private val cardPadding: Int = pixelOffset(R.dimen.sto_page_horizontal_padding)
    private val dividerSize: Int = pixelSize(R.dimen.sto_product_item_divider_height)

    override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView,
            state: RecyclerView.State
    ) {
        val layoutManager = parent.layoutManager ?: return
        // Layout managers other than the two grid kinds yield null here, so their items receive no
        // offsets from this decoration.
        val spanInfo = getSpanInfo(parent, view) ?: return

        when (spanInfo.spanCount) {
            // With a one-span GridLayoutManager every item's span size equals the span count, so
            // it always takes the full-span branch; the padded branch is reached by a
            // StaggeredGridLayoutManager child that is not full-span.
            1 ->
                if (!spanInfo.isFullSpan) {
                    outRect.left = cardPadding
                    outRect.right = cardPadding
                    outRect.bottom = dividerSize
                } else {
                    outRect.right = 0
                    outRect.left = 0
                }
            2 -> {
                val pos = layoutManager.getPosition(view)
                when {
                    spanInfo.isFullSpan -> {
                        outRect.right = 0
                        outRect.left = 0
                        outRect.bottom = if (shouldSpaceItemTop) {
                            dividerSize
                        } else {
                            0
                        }
                    }

                    spanInfo.spanIndex == 0 -> {
                        outRect.left = cardPadding
                        // Top spacing is keyed to adapter position as well as column, so only
                        // positions 0 and 1 can get it; if position 0 is full-width, position 1
                        // sits in column 0 and gets no top gap.
                        outRect.top = if (shouldSpaceItemTop && pos == 0) {
                            dividerSize
                        } else {
                            0
                        }
                        // Each column gets half the divider on its inner side so the gap between
                        // columns totals one divider: with dividerSize 10 the left card gets right
                        // 5 and the right card left 5, while an odd size such as 9 gives 4 + 4
                        // through integer division.
                        outRect.right = dividerSize / 2
                        outRect.bottom = dividerSize
                    }

                    spanInfo.spanIndex == 1 -> {
                        outRect.left = dividerSize / 2
                        outRect.top = if (shouldSpaceItemTop && pos == 1) {
                            dividerSize
                        } else {
                            0
                        }
                        outRect.right = cardPadding
                        outRect.bottom = dividerSize
                    }
                }
            }
        }
    }

    class SpanInfo(val spanIndex: Int, val spanCount: Int, val isFullSpan: Boolean)

    /**
     * Grid items count as full-width when their span size equals the span count, for example
     * spanSize 2 in a two-span grid; the casts assume each child carries the layout params of the
     * matching manager.
     */
    private fun getSpanInfo(recyclerView: RecyclerView, child: View): SpanInfo? {
        val layoutManager = recyclerView.layoutManager
        return if (layoutManager is StaggeredGridLayoutManager) {
            val lp = child.layoutParams as StaggeredGridLayoutManager.LayoutParams
            SpanInfo(lp.spanIndex, layoutManager.spanCount, lp.isFullSpan)
        } else if (layoutManager is GridLayoutManager) {
            val lp = child.layoutParams as GridLayoutManager.LayoutParams
            SpanInfo(
                    lp.spanIndex, layoutManager.spanCount,
                    lp.spanSize == layoutManager.spanCount
            )
        } else {
            null
        }
    }
}
