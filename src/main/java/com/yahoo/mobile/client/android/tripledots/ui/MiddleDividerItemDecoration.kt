package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

/**
 * A wrapper class which wraps the [androidx.recyclerview.widget.DividerItemDecoration] to draw the divider between items.
 *
 * This decoration will be added between 2 items. The visibility of the divider can be controlled by [canDrawDividerOnItem] of top item ViewHolder.
 */
class MiddleDividerItemDecoration(
    context: Context,
    orientation: Int,
    val divider: Drawable,
    val canDrawDividerOnItem: (RecyclerView.ViewHolder) -> Boolean = { true },
) : DividerItemDecoration(context, orientation) {
    // The base class reserves this drawable's height below each item; onDraw paints into that
    // space.
    init {
        setDrawable(divider)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        c.save()

        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        val childCount = parent.childCount
        // Stops before the last child, so nothing is drawn after it. With fewer than two children,
        // no divider is drawn.
        for (i in 0 until childCount - 1) {
            val child = parent.getChildAt(i)
            val topItemHolder = parent.getChildViewHolder(child)
            if (canDrawDividerOnItem(topItemHolder).not()) continue

            // Adding translationY keeps the divider with a moving item. For example, bottom 300
            // and height 2 give bounds 298..300.
            val bottom = (parent.layoutManager?.getDecoratedBottom(child) ?: 0) + child.translationY.toInt()
            val top = bottom - divider.intrinsicHeight
            divider.setBounds(left, top, right, bottom)
            divider.draw(c)
        }
        c.restore()
    }
}
