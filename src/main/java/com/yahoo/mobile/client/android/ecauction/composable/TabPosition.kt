/*
 * An immutable horizontal span of a tab, given by its left edge and width, compared by value.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.Dp

@Immutable
class TabPosition(val left: Dp, val width: Dp) {
    /**
     * Computed on each read, so a left of 10.dp and a width of 40.dp give 50.dp.
     */
    val right: Dp get() = left + width

    /**
     * Equality and hash use only left and width, since right follows from them.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is TabPosition) {
            return false
        }
        if (left != other.left) return false
        if (width != other.width) return false
        return true
    }

    override fun hashCode(): Int {
        var result = left.hashCode()
        result = 31 * result + width.hashCode()
        return result
    }

    override fun toString(): String {
        return "TabPosition(left=$left, right=$right, width=$width)"
    }
}
