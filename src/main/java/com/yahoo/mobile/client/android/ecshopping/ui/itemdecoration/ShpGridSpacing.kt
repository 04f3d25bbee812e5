/*
 * Per-side spacing values read by the grid spacing decorations; the factories fill the sides
 * symmetrically.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration

data class ShpGridSpacing(
    val top: Int,
    val bottom: Int,
    val left: Int,
    val right: Int
) {
    companion object {
        fun withSpace(horizontal: Int, vertical: Int): ShpGridSpacing {
            // Constructor order is top, bottom, left, right, so vertical fills the first two.
            return ShpGridSpacing(vertical, vertical, horizontal, horizontal)
        }

        fun withSpace(space: Int): ShpGridSpacing {
            return ShpGridSpacing(space, space, space, space)
        }
    }
}
