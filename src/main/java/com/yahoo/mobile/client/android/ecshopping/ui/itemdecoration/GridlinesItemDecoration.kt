/*
 * Draws a grid of divider lines behind the items and insets every item by half the divider size on
 * each side, so two neighbours leave one full divider gap between them. onDraw first walks the
 * children in order, adding up their decorated widths to place the vertical lines and to count the
 * columns. It then steps through the children by that column count, adding up their decorated
 * heights from the first child's top edge to place the horizontal lines. Every line spans the
 * parent's full height or width, and the single bounds Rect is reused for each measurement.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.IntRange
import androidx.recyclerview.widget.RecyclerView

/**
 * Draw gridlines among items.
 */
internal class GridlinesItemDecoration(
    @ColorInt color: Int,
    @IntRange(from = 0) private val dividerSize: Int // in pixels
) : RecyclerView.ItemDecoration() {

    private val paint = Paint()
    private val bounds = Rect()

    init {
        paint.color = color
        // The stroke width equals the divider size, so a line centred on a cell boundary fills the
        // gap made by the two half insets.
        paint.strokeWidth = dividerSize.toFloat()
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        recyclerView: RecyclerView,
        state: RecyclerView.State
    ) {
        // Integer division drops odd pixels: a divider size of 5 gives 2 per side, so the gap
        // between items is 4 while the drawn line is 5 wide.
        val halfDividerSize = dividerSize / 2
        outRect.set(halfDividerSize, halfDividerSize, halfDividerSize, halfDividerSize)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Without a layout manager there are no decorated bounds to measure, so nothing is drawn.
        val layoutManager = parent.layoutManager ?: return
        val recyclerViewHeight = parent.height
        val recyclerViewWidth = parent.width
        val childCount = parent.childCount

        // children walked along the first row give the column count
        var columnCount = 0
        var horizontalSpace = 0

        // Each child's decorated width, divider insets included, moves the line position; the loop stops
        // once the next line would reach the parent's width, so no line is drawn on the far edge.
        for (i in 0 until childCount) {
            // The count rises before the break check, so the child that reaches the width is
            // counted too. With width 300 and children 100 wide, the loop draws at 100 and 200,
            // then breaks at 300 with columnCount 3.
            columnCount++

            val child = parent.getChildAt(i)
            // These bounds include the offsets from getItemOffsets and the child's margins, so the
            // summed widths line up with the real cell edges.
            layoutManager.getDecoratedBoundsWithMargins(child, bounds)
            horizontalSpace += bounds.right - bounds.left
            if (horizontalSpace >= recyclerViewWidth) {
                break
            }
            canvas.drawLine(
                horizontalSpace.toFloat(), 0f, horizontalSpace.toFloat(), recyclerViewHeight.toFloat(), paint
            )
        }

        var verticalSpace = 0
        if (childCount > 0) {
            layoutManager.getDecoratedBoundsWithMargins(parent.getChildAt(0), bounds)
            // Starting from the first child's top lets the lines follow scrolling; the value is
            // negative when the first row is partly scrolled off.
            verticalSpace = bounds.top
        }
        var i = 0
        while (i < childCount) {
            val child = parent.getChildAt(i)
            layoutManager.getDecoratedBoundsWithMargins(child, bounds)
            verticalSpace += bounds.bottom - bounds.top
            if (verticalSpace >= recyclerViewHeight) {
                break
            }
            canvas.drawLine(
                0f, verticalSpace.toFloat(), recyclerViewWidth.toFloat(), verticalSpace.toFloat(), paint
            )
            // Stepping by columnCount measures only the first child of each row and takes its
            // height as the row height. columnCount is at least 1 here, because any child makes
            // the first loop run.
            i += columnCount
        }
    }
}
