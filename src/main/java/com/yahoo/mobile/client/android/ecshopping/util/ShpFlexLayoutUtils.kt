/*
 * Trims a wrapping FlexboxLayout to a line budget. It measures each child and simulates line
 * breaks against the given width, adding the vertical divider's width between children. When a
 * child would start a line beyond maxLine, that child and every later child are removed.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.view.ViewGroup
import androidx.annotation.Px
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout

/**
 * A utility class for [FlexboxLayout].
 */
object ShpFlexLayoutUtils {
    /**
     * Force the layout line count of [FlexboxLayout]
     */
    fun forceLineCount(flexboxLayout: FlexboxLayout, @Px flexboxLayoutW: Int, maxLine: Int) {
        // Without wrapping all children share one line, so nothing is trimmed.
        if (flexboxLayout.flexWrap == FlexWrap.NOWRAP) {
            return
        }

        // A missing divider, or one with a negative intrinsic width, adds no spacing.
        val width =
            flexboxLayout.dividerDrawableVertical?.intrinsicWidth?.takeIf { it >= 0 } ?: 0

        var totalW = 0
        var lineCount = 1
        for (i in 0 until flexboxLayout.childCount) {
            val child = flexboxLayout.getChildAt(i)
            child.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val childW = child.measuredWidth

            totalW = when (totalW) {
                0 -> {
                    childW
                }

                else -> {
                    totalW + width + childW
                }
            }

            if (totalW > flexboxLayoutW) {
                lineCount++
                totalW = childW
            }

            if (lineCount > maxLine) {
                // Removes the overflowing child and all children after it from the layout itself.
                flexboxLayout.removeViews(i, flexboxLayout.childCount - i)
                return
            }
        }
    }
}
