package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize

/**
 * Spaces the items of a linear list by [spaceDimen]: before the first item, between items and
 * after the last one, as the bits of [spaceMode] say (like LinearLayout's showDividers). A
 * [startMarginId] adds a margin before the first and after the last item on top of that.
 *
 * @param orientation [RecyclerView.VERTICAL] or [RecyclerView.HORIZONTAL]
 */
class LinearItemDecoration(
    context: Context?,
    @DimenRes spaceDimen: Int,
    @DimenRes startMarginId: Int = 0,
    private val spaceMode: Int = SHOW_SPACE_MIDDLE,
    private val orientation: Int = RecyclerView.VERTICAL
) : RecyclerView.ItemDecoration() {

    private val space: Int = context.dimen(spaceDimen)

    private val edgeMargin: Int = context.dimen(startMarginId)

    private fun Context?.dimen(@DimenRes id: Int): Int = when {
        id == 0 -> 0
        this != null -> resources.getDimensionPixelSize(id)
        else -> pixelSize(id)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val isFirst = position == 0
        val isLast = position == state.itemCount - 1

        val spaceBefore = if (isFirst) spaceMode and SHOW_SPACE_BEGINNING != 0 else spaceMode and SHOW_SPACE_MIDDLE != 0
        val spaceAfter = isLast && spaceMode and SHOW_SPACE_END != 0
        val before = (if (spaceBefore) space else 0) + (if (isFirst) edgeMargin else 0)
        val after = (if (spaceAfter) space else 0) + (if (isLast) edgeMargin else 0)

        if (orientation == RecyclerView.VERTICAL) {
            outRect.top = before
            outRect.bottom = after
        } else {
            outRect.left = before
            outRect.right = after
        }
    }

    companion object {
        const val SHOW_SPACE_BEGINNING = 1
        const val SHOW_SPACE_MIDDLE = 2
        const val SHOW_SPACE_END = 4
    }
}
