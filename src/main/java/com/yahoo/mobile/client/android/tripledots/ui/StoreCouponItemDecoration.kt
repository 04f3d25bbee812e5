/*
 * Spaces the items of a RecyclerView of coupons: every item gets the divider size above and below,
 * the first item gets the boundary margin on its left and the last item gets it on its right.
 * Between two items only the later one adds a divider on its left. Both sizes come from optional
 * dimension resources read once in the constructor.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

class StoreCouponItemDecoration(context: Context,
                                @DimenRes extraBoundaryMarginRes: Int? = null,
                                @DimenRes dividerSizeRes: Int? = null) : RecyclerView.ItemDecoration() {
    /**
     * Falls back to 0 when no resource is given or the context has no resources, so the decoration
     * then adds no spacing.
     */
    private val dividerSize = dividerSizeRes?.let { context.resources?.getDimensionPixelSize(it) } ?: 0

    private val extraBoundaryMargin = extraBoundaryMarginRes?.let { context.resources?.getDimensionPixelSize(it) } ?: 0

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val isFirstItem = parent.getChildAdapterPosition(view) == 0
        // A single-item list is both first and last, so the first branch below gives it the
        // boundary margin on both sides.
        val isLastItem = parent.getChildAdapterPosition(view) == state.itemCount - 1

        when {
            isFirstItem && isLastItem ->
                outRect.set(extraBoundaryMargin, dividerSize, extraBoundaryMargin, dividerSize)
            isFirstItem ->
                outRect.set(extraBoundaryMargin, dividerSize, 0, dividerSize)
            isLastItem ->
                outRect.set(dividerSize, dividerSize, extraBoundaryMargin, dividerSize)
            else ->
                outRect.set(dividerSize, dividerSize, 0, dividerSize)
        }
    }
}
