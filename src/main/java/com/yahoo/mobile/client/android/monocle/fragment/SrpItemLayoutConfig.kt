/*
 * Works out the spacing around each item and how many columns it spans in a RecyclerView grid of
 * search results, based on the item's adapter view type. The item decoration reads each child's
 * view type and sets its horizontal offsets first, then its vertical ones. Two fixed sets of view
 * types decide which rule applies: one for items that span every column and one for items that
 * take a single column. The span lookup uses the same full-span set, so items that span all
 * columns also get the outer margins. Each factory method takes spanCount as an argument, so the
 * caller must pass the grid's actual column count.
 */
package com.yahoo.mobile.client.android.monocle.fragment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

/**
 * Grid layout configuration for mixed-span SRP items.
 *
 * Controls both ItemDecoration and SpanSizeLookup for consistent grid behavior.
 */
class SrpItemLayoutConfig(
    private val gridSpanCount: Int = 2,
    private val innerSpacing: Int = getDpInt(12),
    private val outerSpacing: Int = getDpInt(16),
    private val firstRowTopMargin: Int = getDpInt(12),
) {

    /** Types that always span all columns */
    private val fullSpanTypes = setOf(
        0,
        2,
        5,
        6,
        25,
        26,
        8,
        10,
        11,
        12,
        13,
        16,
        19,
        30,
        102,
        103,
        104,
    )

    /**
     * The spanCount is fixed when the decoration is made, so a grid that changes its column count
     * needs a new decoration built with the new count.
     */
    fun createItemDecoration(spanCount: Int): RecyclerView.ItemDecoration {
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val position = parent.getChildAdapterPosition(view)
                // With no adapter attached, the method returns before setting any offsets.
                val adapter = parent.adapter ?: return
                val viewType = adapter.getItemViewType(position)

                applyHorizontalMargin(outRect, spanCount, viewType, view)
                applyVerticalMargin(outRect, spanCount, viewType, adapter, position)
            }
        }
    }

    private fun applyHorizontalMargin(
        outRect: Rect,
        spanCount: Int,
        viewType: Int,
        view: View,
    ) {
        // These types get no horizontal margin
        val isFullSpan = viewType == 2
                || viewType == 16
                || viewType == 30
                || viewType == 25
                || viewType == 26

        // Types in neither set, in a multi-column grid, keep whatever horizontal values the Rect
        // already holds.
        when {
            isFullSpan -> {
                outRect.left = 0
                outRect.right = 0
            }

            spanCount > 1 -> {
                if (singleSpanTypes.contains(viewType)) {
                    // The cast needs a GridLayoutManager whenever spanCount is greater than 1.
                    val lp = view.layoutParams as GridLayoutManager.LayoutParams
                    val spanIndex = lp.spanIndex
                    // Inner spacing split evenly between left/right + equal outer edges
                    // Column 0: left=outerSpacing, right=innerSpacing/2
                    // Column 1: left=innerSpacing/2, right=outerSpacing
                    outRect.left = innerSpacing - (spanIndex * innerSpacing / spanCount)
                    // For example, with spanCount 2 and innerSpacing 24: column 0 gets left 24 and
                    // right 12, and column 1 gets left 12 and right 24. The two lines below then
                    // replace each outer edge with outerSpacing, so the gap between the two
                    // columns totals 24. With 3 columns, the middle column gets 16 on each side.
                    outRect.right = ((spanIndex + 1) * innerSpacing / spanCount)
                    if (spanIndex == 0) outRect.left = outerSpacing
                    if (spanIndex == spanCount - 1) outRect.right = outerSpacing
                } else {
                    // Full-span items in multi-column grid: apply outer margins
                    if (fullSpanTypes.contains(viewType)) {
                        outRect.left = outerSpacing
                        outRect.right = outerSpacing
                    }
                }
            }

            else -> {
                // 1-column grid
                if (singleSpanTypes.contains(viewType)) {
                    outRect.left = 0
                    outRect.right = 0
                } else if (fullSpanTypes.contains(viewType)) {
                    outRect.left = outerSpacing
                    outRect.right = outerSpacing
                }
            }
        }
    }

    private fun applyVerticalMargin(
        outRect: Rect,
        spanCount: Int,
        viewType: Int,
        adapter: RecyclerView.Adapter<*>,
        position: Int,
    ) {
        if (spanCount > 1) {
            // Positions below spanCount count as the first row. When a full-span item comes
            // earlier, this item is not really in the top row, so it gets no top margin. For
            // example, position 1 after a full-span header at position 0 gets top 0.
            if (position < spanCount) {
                // First row: top margin unless there's a full-span item before in this row
                val hasFullSpanBefore = (0 until position).any { pos ->
                    fullSpanTypes.contains(adapter.getItemViewType(pos))
                }
                outRect.top = if (hasFullSpanBefore) 0 else firstRowTopMargin
                outRect.bottom = innerSpacing
            } else {
                // Non-first-row items: bottom spacing only
                if (fullSpanTypes.contains(viewType)) {
                    outRect.top = 0
                    outRect.bottom = innerSpacing
                } else if (singleSpanTypes.contains(viewType)) {
                    outRect.top = 0
                    outRect.bottom = innerSpacing
                } else {
                    outRect.top = 0
                    outRect.bottom = 0
                }
            }
        } else {
            // Single column mode: each item is its own "row"
            if (position == 0) {
                outRect.top = firstRowTopMargin
                outRect.bottom = innerSpacing
            } else if (fullSpanTypes.contains(viewType)) {
                outRect.top = 0
                outRect.bottom = innerSpacing
            } else {
                outRect.top = 0
                outRect.bottom = 0
            }
        }
    }

    fun createSpanSizeLookup(
        spanCount: Int,
        adapter: RecyclerView.Adapter<*>,
    ): GridLayoutManager.SpanSizeLookup {
        // A custom lookup is used only for a 2-column grid; any other count gets the default
        // lookup, where every item spans one column.
        return if (spanCount == 2) {
            object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val viewType = adapter.getItemViewType(position)
                    // Full-span types return gridSpanCount, which is 2 by default, and all other
                    // types take one column.
                    return if (fullSpanTypes.contains(viewType)) gridSpanCount else 1
                }
            }
        } else {
            GridLayoutManager.DefaultSpanSizeLookup()
        }
    }

    /** Types that take a single span */
    private val singleSpanTypes = setOf(
        1,
        9,
        15,
        29,
        17,
        18,
        32,
        20,
        21,
        22,
        23,
        27,
        24,
        33,
        105,
    )

}
