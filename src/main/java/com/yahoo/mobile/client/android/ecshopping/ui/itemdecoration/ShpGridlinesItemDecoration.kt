/*
 * Draws divider lines between the cells of a RecyclerView grid. getItemOffsets reserves half the
 * divider on every side of each child. onDraw first walks the first row of children to place
 * vertical lines and count columns, then uses that count to step to each row's first child and
 * place horizontal lines.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.IntRange
import androidx.recyclerview.widget.RecyclerView

class ShpGridlinesItemDecoration(
    @ColorInt color: Int,
    @IntRange(from = 0)
    private val dividerSize: Int
) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply {
        this.color = color
        strokeWidth = dividerSize.toFloat()
    }

    /**
     * Reused by both drawing loops so onDraw allocates no Rect per frame.
     */
    private val bounds: Rect = Rect()

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        recyclerView: RecyclerView,
        state: RecyclerView.State
    ) {
        // Integer halving: two neighbours together leave dividerSize, or one less when it is odd,
        // e.g. 5 gives 2 and 2.
        val halfDividerSize = dividerSize / 2
        outRect.set(halfDividerSize, halfDividerSize, halfDividerSize, halfDividerSize)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager ?: return

        val height = parent.height
        val width = parent.width
        val count = parent.childCount
        // vertical lines
        var horizontalViewCount = 0
        var columnCount = 0
        var column = 0
        // Lines go at running sums of decorated widths; the child that reaches the parent width
        // still counts. A 300 px row of 100 px cells draws lines at 100 and 200 and counts 3
        // columns.
        while (column < count) {
            horizontalViewCount++
            val child = parent.getChildAt(column)
            layoutManager.getDecoratedBoundsWithMargins(child, bounds)
            columnCount += bounds.right - bounds.left
            if (columnCount >= width) break
            canvas.drawLine(columnCount.toFloat(), 0f, columnCount.toFloat(), height.toFloat(), paint)
            column++
        }

        // horizontal lines
        var rowCount = 0
        var i = 0
        while (i < count) {
            val child = parent.getChildAt(i)
            layoutManager.getDecoratedBoundsWithMargins(child, bounds)
            rowCount = bounds.bottom
            if (rowCount >= height) break
            canvas.drawLine(0f, rowCount.toFloat(), width.toFloat(), rowCount.toFloat(), paint)
            // Jumps to the first child of the next row, which holds only if every row has as many
            // children as the first.
            i += horizontalViewCount
        }
    }
}
