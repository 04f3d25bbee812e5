/*
 * A GridLayoutManager whose default child layout params are square, sized so spanCount cells share
 * the padded cross-axis length; for example a vertical grid 1080 wide with 20 padding on each side
 * and 4 spans gives (1080 - 40) / 4 = 260, so 260 by 260.
 */
package com.yahoo.mobile.client.android.libs.auction.ui

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SquareGridLayoutManager : GridLayoutManager {
    constructor(context: Context?, spanCount: Int) : super(context, spanCount)

    constructor(context: Context?, spanCount: Int, orientation: Int, reverseLayout: Boolean) : super(
        context,
        spanCount,
        orientation,
        reverseLayout,
    )

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes,
    )

    /**
     * Integer division drops the remainder, so the cells together can fall a few pixels short of
     * the available length.
     */
    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        val size =
            when (orientation) {
                HORIZONTAL -> {
                    (height - paddingTop - paddingBottom) / spanCount
                }

                VERTICAL -> {
                    (width - paddingLeft - paddingRight) / spanCount
                }

                else -> {
                    (width - paddingLeft - paddingRight) / spanCount
                }
            }
        // The same size is used for both width and height, which keeps each cell square.
        return LayoutParams(size, size)
    }
}
