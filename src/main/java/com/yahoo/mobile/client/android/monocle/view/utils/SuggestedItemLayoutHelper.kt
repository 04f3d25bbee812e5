/*
 * Packs text items greedily into lines that fit a card's content width, then keeps only as many
 * lines as the display mode allows. Each item's width is measured from its text, padded and
 * clamped, and placed on the current line until it no longer fits. The lines and currentLine lists
 * are shared state that is cleared at the start of every layout call. The two setup methods align
 * the title and configure the flexbox manager to match the same grid-versus-list choice.
 */
package com.yahoo.mobile.client.android.monocle.view.utils

import android.text.TextPaint
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode

class SuggestedItemLayoutHelper<T>(
    private val getItemText: (T) -> String,
    private val itemMaxWidthRatioInListMode: Float = 0.5f,
    var itemMaxLinesInGridMode: Int = 5,
    private val itemMaxLinesInListMode: Int = 2,
    private val itemMinWidth: Int = pixelSize(R.dimen.ymnc_suggested_item_min_width),
    private val cardHorizontalPadding: Int = pixelSize(R.dimen.ymnc_suggested_items_card_horizontal_padding),
    private val itemHorizontalMargin: Int = pixelSize(R.dimen.ymnc_suggested_item_horizontal_margin),
    private val itemHorizontalPadding: Int = pixelSize(R.dimen.ymnc_suggested_item_horizontal_padding),
    private val itemStrokeWidth: Int = pixelSize(R.dimen.ymnc_suggested_item_stroke_width)
) {
    /**
     * Working buffers reused across calls, so they hold meaningful data only during a layout call.
     */
    private val lines = mutableListOf<List<T>>()
    private val currentLine = mutableListOf<T>()
    private val constraintSet = ConstraintSet()

    private fun calculateItemMinWidth(): Float {
        return itemMinWidth.toFloat() + itemHorizontalMargin * 2
    }

    private fun calculateItemMaxWidth(cardContentWidth: Float, displayMode: MNCDisplayMode): Float {
        return if (displayMode == MNCDisplayMode.Grid) {
            cardContentWidth
        } else {
            cardContentWidth * itemMaxWidthRatioInListMode
        }
    }

    private fun getMaxLines(displayMode: MNCDisplayMode): Int {
        return if (displayMode == MNCDisplayMode.Grid) {
            itemMaxLinesInGridMode
        } else {
            itemMaxLinesInListMode
        }
    }

    data class LayoutResult<T>(
        val itemMaxWidth: Int,
        val visibleItems: List<T>
    )

    /**
     * For example, with cardWidth 400 and padding 20, the content width is 360, and list mode caps
     * items at 180. Item widths 100, 150 and 120 go as follows: 100 leaves 260, and 150 leaves
     * 110. Then 120 >= 110 starts a new line, leaving 240. The result is two lines, [a, b] and
     * [c].
     */
    fun layout(
        cardWidth: Int,
        displayMode: MNCDisplayMode,
        items: List<T>,
        itemTextPaint: TextPaint
    ): LayoutResult<T>? {
        val cardContentWidth = cardWidth - cardHorizontalPadding * 2

        /**
         * Returns null when the padding consumes the whole card, since nothing can be laid out.
         */
        if (cardContentWidth <= 0) {
            return null
        }

        val itemMinWidth = calculateItemMinWidth()
        val itemMaxWidth = calculateItemMaxWidth(cardContentWidth.toFloat(), displayMode)

        lines.clear()
        currentLine.clear()
        var availableWidth = cardContentWidth.toFloat()

        items.forEach { item ->
            val textWidth = itemTextPaint.measureText(getItemText(item))
            // coerceAtLeast runs last, so the minimum width wins if it ever exceeds the maximum.
            val itemWidth = (textWidth + itemStrokeWidth +
                itemHorizontalPadding * 2 + itemHorizontalMargin * 2)
                .coerceAtMost(itemMaxWidth)
                .coerceAtLeast(itemMinWidth)

            // The comparison uses >=, so an item that would exactly fill the remaining space still
            // moves to a new line.
            if (itemWidth >= availableWidth) {
                lines.add(currentLine.toList())
                currentLine.clear()
                availableWidth = cardContentWidth.toFloat()
            }

            currentLine.add(item)
            availableWidth -= itemWidth
        }

        if (currentLine.isNotEmpty()) {
            lines.add(currentLine.toList())
            currentLine.clear()
        }

        val maxLines = getMaxLines(displayMode)

        /**
         * Whole lines are kept or dropped, so items on lines past maxLines are hidden. Grid mode
         * allows 5 lines and list mode 2 by default.
         */
        val visibleItems = lines.take(maxLines).flatten()

        return LayoutResult(
            itemMaxWidth = itemMaxWidth.toInt(),
            visibleItems = visibleItems
        )
    }

    fun setupContainer(
        containerView: ConstraintLayout,
        titleViewId: Int,
        displayMode: MNCDisplayMode
    ) {
        // The constraints are cloned, changed and reapplied. Grid mode centres the title with bias
        // 0.5, and list mode pins it to the start with bias 0.
        constraintSet.clone(containerView)
        constraintSet.setHorizontalBias(
            titleViewId,
            if (displayMode == MNCDisplayMode.Grid) 0.5f else 0f
        )
        constraintSet.applyTo(containerView)
    }

    fun setupLayoutManager(
        layoutManager: FlexboxLayoutManager,
        displayMode: MNCDisplayMode
    ) {
        layoutManager.flexWrap = FlexWrap.WRAP
        // Rows wrap in both modes. Grid mode centres each row, while list mode aligns rows to the
        // start, matching the title bias.
        layoutManager.justifyContent = if (displayMode == MNCDisplayMode.Grid) {
            JustifyContent.CENTER
        } else {
            JustifyContent.FLEX_START
        }
    }
}
