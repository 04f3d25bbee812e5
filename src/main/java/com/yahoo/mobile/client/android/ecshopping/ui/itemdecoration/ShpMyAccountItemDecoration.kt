/*
 * Sets per-item spacing for a RecyclerView laid out by a GridLayoutManager, choosing the spacing
 * by the exact runtime class of each adapter item. The constructor builds one CompositeDecoSpace
 * per supported model class. On each getItemOffsets call, the matching CompositeDecoSpace first
 * reads the item's span position from the grid, then reports edge offsets. Inner edges get half of
 * the middle gap, so two neighbouring cells together show the full gap. Items of any other class,
 * other adapters and other layout managers are left untouched.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration

import android.graphics.Rect
import android.view.View

import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpChannelEntryUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpRepurchaseProductsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpTargetingUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpYouMayLikeDividerUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpYouMayLikeItemUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset

/**
 * ItemDecoration which provides a concrete way to apply spacing between items according to the
 * spanning information.
 */
@StabilityInferred(parameters = 0)
class ShpMyAccountItemDecoration : RecyclerView.ItemDecoration() {
    /**
     * Keyed by exact class, so a subclass of a mapped model gets no entry and no spacing. Each
     * value object is reused and mutated for every item of its class.
     */
    private val constrainSpacingMap = mutableMapOf<Class<*>, CompositeDecoSpace>()

    init {
        // These four values are resolved once, when the decoration is constructed.
        val rowSpacing = pixelOffset(R.dimen.shp_myaccount_row_spacing)
        val itemHorizontalSpacing = pixelOffset(R.dimen.shp_common_margin_s)
        val itemVerticalSpacing = pixelOffset(R.dimen.shp_common_margin_s)
        val twoColumnItemBottomPadding = pixelOffset(R.dimen.shp_common_margin_s)

        // With left, right and middle all zero, this and the next three models get only a top
        // offset, whatever their span position.
        constrainSpacingMap[ShpChannelEntryUiModel::class.java] =
            CompositeDecoSpace()
                .top(rowSpacing)

        constrainSpacingMap[ShpTargetingUiModel::class.java] =
            CompositeDecoSpace()
                .top(rowSpacing)

        constrainSpacingMap[ShpRepurchaseProductsUiModel::class.java] =
            CompositeDecoSpace()
                .top(rowSpacing)

        constrainSpacingMap[ShpYouMayLikeDividerUiModel::class.java] =
            CompositeDecoSpace()
                .top(rowSpacing)

        // For a two-column grid with span size 1, the cell at span index 0 gets the left edge plus
        // middle/2 on its right. The cell at span index 1 gets middle/2 on its left plus the right
        // edge. A full-width cell gets both edge values.
        constrainSpacingMap[ShpYouMayLikeItemUiModel::class.java] =
            CompositeDecoSpace()
                .left(itemHorizontalSpacing)
                .middle(itemVerticalSpacing)
                .right(itemHorizontalSpacing)
                .bottom(twoColumnItemBottomPadding)
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        recyclerView: RecyclerView,
        state: RecyclerView.State
    ) {

        val layoutManager = recyclerView.layoutManager
        // The span lookups in fetchSpanInfo cast to GridLayoutManager unchecked, so this check
        // must come first.
        if (layoutManager !is GridLayoutManager) {
            return
        }

        val position = recyclerView.getChildAdapterPosition(view)
        val adapter = recyclerView.adapter as? ShpDelegationAdapter ?: return
        val model = adapter.getItem(position) ?: return
        val modelClassName = model::class.java

        // Unmapped classes return here, leaving outRect as it was passed in.
        if (!constrainSpacingMap.containsKey(modelClassName)) {
            return
        }

        val decoSpace = constrainSpacingMap[modelClassName] ?: return
        // Must run before left() and right() are read, because locate still holds the previous
        // item's position until it is refreshed here.
        decoSpace.fetchSpanInfo(recyclerView, position)

        outRect.left = decoSpace.left()
        outRect.top = decoSpace.top()
        outRect.right = decoSpace.right()
        outRect.bottom = decoSpace.bottom()
    }

    /**
     * Builder-style holder of spacing values plus the span position of the item most recently
     * passed to fetchSpanInfo.
     */
    private inner class CompositeDecoSpace {
        private var left = 0
        private var top = 0
        private var right = 0
        private var bottom = 0
        private var middle = 0

        private var locate = Locate.FULL

        private var spanCount = 0

        fun left(spacing: Int): CompositeDecoSpace {
            left = spacing
            return this
        }

        fun middle(spacing: Int): CompositeDecoSpace {
            middle = spacing
            return this
        }

        fun right(spacing: Int): CompositeDecoSpace {
            right = spacing
            return this
        }

        fun top(spacing: Int): CompositeDecoSpace {
            top = spacing
            return this
        }

        fun bottom(spacing: Int): CompositeDecoSpace {
            bottom = spacing
            return this
        }

        /**
         * An item with a neighbour on its left (RIGHT or MIDDLE) gets half the middle gap instead
         * of the outer left spacing.
         */
        fun left(): Int {
            return if (locate == Locate.RIGHT || locate == Locate.MIDDLE) {
                middle / 2
            } else {
                left
            }
        }

        fun middle() = middle

        /**
         * Mirrors left(): an item with a neighbour on its right (LEFT or MIDDLE) gets half the
         * middle gap.
         */
        fun right(): Int {
            return if (locate == Locate.LEFT || locate == Locate.MIDDLE) {
                middle / 2
            } else {
                right
            }
        }

        fun top() = top

        fun bottom() = bottom

        /**
         * Precondition: the recycler's layout manager is a GridLayoutManager, otherwise the cast
         * throws.
         */
        fun fetchSpanInfo(recyclerView: RecyclerView, position: Int) {
            val layoutManager = recyclerView.layoutManager
            val gridLayoutManager = layoutManager as GridLayoutManager

            spanCount = gridLayoutManager.spanCount
            val spanSize = gridLayoutManager.spanSizeLookup.getSpanSize(position)
            val spanIndex = gridLayoutManager.spanSizeLookup.getSpanIndex(position, spanCount)

            // Example with 3 spans of size 1: index 0 ends at 1, not 3, so LEFT. Index 1 ends at
            // 2, so MIDDLE. Index 2 ends at 3, so RIGHT. Index 0 with size 3 falls to FULL.
            locate = when {
                spanIndex == 0 && (spanIndex + spanSize) != spanCount -> Locate.LEFT
                spanIndex != 0 && (spanIndex + spanSize) == spanCount -> Locate.RIGHT
                spanIndex != 0 && (spanIndex + spanSize) != spanCount -> Locate.MIDDLE
                else -> Locate.FULL
            }
        }
    }

    /**
     * Where an item sits within its grid row, which decides whether each side uses the outer
     * spacing or half the middle gap.
     */
    private enum class Locate {
        FULL,
        LEFT,
        MIDDLE,
        RIGHT
    }
}
