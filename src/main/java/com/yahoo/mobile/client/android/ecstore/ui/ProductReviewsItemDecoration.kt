/*
 * Draws a separator under every review but the last. getItemOffsets reserves a one-pixel gap below
 * each such item, and onDraw paints that strip, so both must skip exactly the same positions.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset

/**
 * A thin line between reviews, inset by the page padding; none below the last review.
 */
class ProductReviewsItemDecoration : RecyclerView.ItemDecoration() {
    private val padding: Int = pixelOffset(R.dimen.sto_page_horizontal_padding)
    private val lineHeight = 1
    private val paint = Paint().apply { color = color(R.color.sto_gray_234) }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // NO_POSITION covers views that are being removed. The last adapter position gets no gap
        // because no line follows it.
        outRect.bottom = if (position != RecyclerView.NO_POSITION && position < state.itemCount - 1) lineHeight else 0
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        parent.children.forEach { child ->
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || position >= state.itemCount - 1) {
                return@forEach
            }
            // The strip starts at the child's bottom edge, inside the gap that getItemOffsets
            // left. It is inset by the list's own padding plus the page padding on each side.
            val top = child.bottom.toFloat()
            c.drawRect(
                (parent.paddingLeft + padding).toFloat(), top,
                (parent.width - parent.paddingRight - padding).toFloat(), top + lineHeight, paint
            )
        }
    }
}
