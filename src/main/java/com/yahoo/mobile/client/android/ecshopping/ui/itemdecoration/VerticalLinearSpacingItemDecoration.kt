package com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

// spacing between linear vertical list with extension function
internal fun RecyclerView.addVerticalSpacing(spacing: Int) {
    // Each call adds another decoration, so calling this twice doubles the spacing.
    addItemDecoration(VerticalLinearSpacingItemDecoration(spacing))
}

/**
 * Puts [spacing] pixels between the items of a vertical list, none after the last one.
 */
internal class VerticalLinearSpacingItemDecoration(
    private val spacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        outRect.bottom = if (position < state.itemCount - 1) spacing else 0
    }
}
