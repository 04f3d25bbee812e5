/*
 * Holds four side margins for a thumbnail; margins(4) sets each side to 4, and getHorizontalSize
 * then returns 8.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

data class ThumbnailMargins(
    val left: Int = 0,
    val top: Int = 0,
    val right: Int = 0,
    val bottom: Int = 0,
) {
    companion object {
        fun margins(margin: Int) =
            ThumbnailMargins(margin, margin, margin, margin)
    }

    fun getHorizontalSize() = left + right
}
