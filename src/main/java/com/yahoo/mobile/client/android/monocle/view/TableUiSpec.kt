package com.yahoo.mobile.client.android.monocle.view

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.annotation.ColorInt

/**
 * Specification of building a Table UI.
 *
 * @param rowTitleWidth width of the row title in the Table.
 * @param columnWidth width of the column in the Table.
 * @param dividerColor color of spacing between rows/columns
 * @param dividerSize size of spacing between rows/columns
 * @param viewHolderFactory factory for creating view holders
 */
data class TableUiSpec(
    val rowTitleWidth: Int,
    val columnWidth: Int,
    @ColorInt val dividerColor: Int,
    val dividerSize: Int,
    val viewHolderFactory: TableViewHolderFactory
) {
    /**
     * Each call builds a new solid rectangle sized dividerSize on both axes, so the same drawable
     * works for row and column dividers.
     */
    fun createDividerDrawable(): Drawable =
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(dividerColor)
            setSize(dividerSize, dividerSize)
        }
}
