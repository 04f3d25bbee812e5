/*
 * Spaces a two-column grid of coupons: even adapter positions sit in the left column and odd ones
 * in the right. Outer sides take the boundary margin and inner sides take half the divider, so the
 * two halves make the gap between columns. Every item gets the divider on top and only items in
 * the last row get it below.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

class StoreCouponListItemDecoration(context: Context,
                                    @DimenRes extraBoundaryMarginRes: Int? = null,
                                    @DimenRes dividerSizeRes: Int? = null) : RecyclerView.ItemDecoration() {
    private val dividerSize = dividerSizeRes?.let { context.resources?.getDimensionPixelSize(it) } ?: 0
    private val extraBoundaryMargin = extraBoundaryMarginRes?.let { context.resources?.getDimensionPixelSize(it) } ?: 0

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // In a two-column grid the last row holds two items when the count is even
        val isLastItem = if (state.itemCount % 2 == 0) parent.getChildAdapterPosition(view) == state.itemCount - 1 || parent.getChildAdapterPosition(view) == state.itemCount - 2 else parent.getChildAdapterPosition(view) == state.itemCount - 1

        // Integer division drops the remainder: a divider of 9 gives 4 on each inner side, a
        // column gap of 8.
        if (parent.getChildAdapterPosition(view) % 2 == 0) {
            outRect.set(extraBoundaryMargin, dividerSize, dividerSize / 2, if (isLastItem) dividerSize else 0)
        } else {
            outRect.set(dividerSize / 2, dividerSize, extraBoundaryMargin, if (isLastItem) dividerSize else 0)
        }
    }
}
