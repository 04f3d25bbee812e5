package com.yahoo.mobile.client.android.monocle.view

import androidx.gridlayout.widget.GridLayout

/**
 * One tile of a [PhotoBlock]: its column and row in the 6 x 6 grid and the number of columns and
 * rows it spans.
 */
internal data class PhotoBlockDesc(
    val column: Int,
    val row: Int,
    val columnSpan: Int,
    val rowSpan: Int
) {

    /**
     * Tiles take their share of the grid by weight, so a tile spanning 3 of 6 columns gets half of
     * the width. Half of the margin goes to each side, so two tiles are the full margin apart.
     */
    fun getLayoutParams(margin: Int): GridLayout.LayoutParams {
        val rowSpec = GridLayout.spec(row, rowSpan, GridLayout.FILL, rowSpan.toFloat())
        val columnSpec = GridLayout.spec(column, columnSpan, GridLayout.FILL, columnSpan.toFloat())
        return GridLayout.LayoutParams(rowSpec, columnSpec).apply {
            width = 0
            height = 0
            val half = margin / 2
            setMargins(half, half, half, half)
        }
    }
}
