package com.yahoo.mobile.client.android.libs.auction.ui

import android.graphics.Rect
import android.view.View

import androidx.annotation.DimenRes
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize

/**
 * A [RecyclerView.ItemDecoration] with horizontal or vertical linear view
 */
@StabilityInferred(parameters = 1)
class LinearItemDecoration(
    @DimenRes dividerSizeRes: Int,
    private val orientation: Int,
    private val isEnableBeginDivider: Boolean
): RecyclerView.ItemDecoration() {
    /**
     * Resolved to pixels once, at construction.
     */
    private val dividerSize: Int = pixelSize(dividerSizeRes)

    /**
     * Defaults to vertical. Any orientation other than VERTICAL is laid out as horizontal.
     */
    constructor(
        @DimenRes dividerSizeRes: Int,
        enableBeginDivider: Boolean
    ) : this(dividerSizeRes, RecyclerView.VERTICAL, enableBeginDivider)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (orientation == RecyclerView.VERTICAL) {
            // Every item gets a trailing divider, the last included. Only the first item can also
            // get a leading one. NO_POSITION (-1) falls to the else branch.
            when (parent.getChildAdapterPosition(view)) {
                0 ->
                    // Vertical linear view (first position)
                    outRect.set(0, if (isEnableBeginDivider) dividerSize else 0, 0, dividerSize)
                state.itemCount - 1 ->
                    // Vertical linear view (last position)
                    outRect.set(0, 0, 0, dividerSize)
                else ->
                    // Vertical linear view (other position)
                    outRect.set(0, 0, 0, dividerSize)
            }
        } else {
            // Horizontal linear view
            when (parent.getChildAdapterPosition(view)) {
                0 ->
                    // Horizontal linear view (first position)
                    outRect.set(if (isEnableBeginDivider) dividerSize else 0, 0, dividerSize, 0)
                state.itemCount - 1 ->
                    // Horizontal linear view (last position)
                    outRect.set(0, 0, dividerSize, 0)
                else ->
                    // Horizontal linear view (other position)
                    outRect.set(0, 0, dividerSize, 0)
            }

        }
    }
}
