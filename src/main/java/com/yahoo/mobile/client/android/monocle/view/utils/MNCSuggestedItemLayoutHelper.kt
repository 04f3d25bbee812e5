package com.yahoo.mobile.client.android.monocle.view.utils

import android.text.TextPaint
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import kotlin.math.ceil

/**
 * Packs text items into lines from their measured text width and reports which of them fit within
 * the line limit of the display mode. Items are separated by [spanGap] on a line and lines by
 * [verticalGap]; each item adds [horizontalPadding] and [verticalPadding] on both sides of its text.
 */
class MNCSuggestedItemLayoutHelper<T>(
    private val getString: (T) -> String,
    private val spanGap: Int,
    private val verticalGap: Int,
    private val horizontalPadding: Int,
    private val verticalPadding: Int
) {

    companion object {
        private const val MAX_LINES_IN_GRID_MODE = 2
        private const val MAX_LINES_IN_LIST_MODE = 1
        private const val ITEM_MAX_WIDTH_RATIO_IN_LIST_MODE = 0.5f
    }

    data class LayoutResult<T>(
        val itemMaxWidth: Int,
        val height: Int,
        val visibleItems: List<T>
    )

    private fun getMaxLines(displayMode: MNCDisplayMode): Int {
        return if (displayMode == MNCDisplayMode.Grid) MAX_LINES_IN_GRID_MODE else MAX_LINES_IN_LIST_MODE
    }

    /**
     * Returns null while the width is not known yet (zero or less).
     */
    fun layout(
        width: Int,
        displayMode: MNCDisplayMode,
        items: List<T>,
        textPaint: TextPaint
    ): LayoutResult<T>? {
        if (width <= 0) {
            return null
        }

        val itemMaxWidth = if (displayMode == MNCDisplayMode.Grid) {
            width.toFloat()
        } else {
            width * ITEM_MAX_WIDTH_RATIO_IN_LIST_MODE
        }
        val maxLines = getMaxLines(displayMode)

        val visibleItems = mutableListOf<T>()
        var lineCount = 0
        var availableWidth = 0f
        for (item in items) {
            val itemWidth = (textPaint.measureText(getString(item)) + horizontalPadding * 2)
                .coerceAtMost(itemMaxWidth)
            // The gap goes only between items of the same line.
            val neededWidth = itemWidth + spanGap
            if (lineCount == 0 || neededWidth > availableWidth) {
                if (lineCount == maxLines) {
                    break
                }
                lineCount++
                availableWidth = width - itemWidth
            } else {
                availableWidth -= neededWidth
            }
            visibleItems.add(item)
        }

        val fontMetrics = textPaint.fontMetrics
        val itemHeight = ceil(fontMetrics.descent - fontMetrics.ascent).toInt() + verticalPadding * 2
        val height = if (lineCount == 0) 0 else itemHeight * lineCount + verticalGap * (lineCount - 1)

        return LayoutResult(
            itemMaxWidth = itemMaxWidth.toInt(),
            height = height,
            visibleItems = visibleItems
        )
    }
}
