/*
 * Extends GridLayoutManager to report a vertical scroll offset from row heights it records itself,
 * and to measure the header above the first product item. After each layout, it stores the height
 * plus decorations of each visible child at span index 0. The first time such a child belongs to
 * an MNCItemViewHolder, the heights before it are summed into headerHeight.
 */
package com.yahoo.mobile.client.android.monocle.fragment

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderConfiguration
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder

open class SrpGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {
    private val itemDecorationRect = Rect()

    // Height (including decorations) of the first item of each row, keyed by adapter position
    protected val viewHeights: MutableMap<Int, Int> = mutableMapOf()

    protected var headerHeight: Int? = null

    protected open fun calculateHeaderHeightIfRequired(viewPosition: Int, view: View) {
        // Returns early if the view carries no configuration tag. Once set, headerHeight is never
        // recomputed.
        val configuration = view.getTag(R.id.listing_configurationData) as? ViewHolderConfiguration ?: return

        if (headerHeight != null) {
            return
        }

        if (configuration.holder !is MNCItemViewHolder) {
            return
        }

        var headerHeightInt = 0
        for (i in 0 until viewPosition) {
            val height = viewHeights[i] ?: 0
            headerHeightInt += height
        }
        headerHeight = headerHeightInt
    }

    /**
     * Sums the recorded heights of the positions before the first child, counting unrecorded
     * positions as 0. It then adds how far that child sits above the top. For example, a 300 px
     * header at position 0, a row of height 400 at positions 1 and 2, and first child 3 at y = -50
     * give 300 + 400 + 0 + 50 = 750.
     */
    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int {
        if (childCount == 0) {
            return 0
        }
        val child = getChildAt(0) ?: return 0
        val firstChildPosition = getPosition(child)
        var scrollOffset = -child.y.toInt()
        for (i in 0 until firstChildPosition) {
            val heightOfThePreviousPosition = viewHeights[i] ?: 0
            scrollOffset += heightOfThePreviousPosition
        }
        return scrollOffset
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            val position = getPosition(child)
            if (spanSizeLookup.getSpanIndex(position, spanCount) == 0) {
                calculateItemDecorationsForChild(child, itemDecorationRect)
                viewHeights[position] = child.height + itemDecorationRect.height()

                calculateHeaderHeightIfRequired(position, child)
            }
        }
    }

    val headerHeightOrZero: Int
        get() = headerHeight ?: 0
}
