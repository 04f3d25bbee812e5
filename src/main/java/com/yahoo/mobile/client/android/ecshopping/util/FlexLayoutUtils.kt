/*
 * Trims a FlexboxLayout to a maximum number of wrapped lines. It simulates wrapping from the
 * measured child widths and removes every child that would land past the limit.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.view.ViewGroup

import androidx.annotation.Px

import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout

object FlexLayoutUtils {

    fun forceLineCount(flexboxLayout: FlexboxLayout, @Px maxWidth: Int, maxLines: Int) {
        if (flexboxLayout.flexWrap == FlexWrap.NOWRAP) return

        // A divider without an intrinsic width reports a negative value, which is counted as 0.
        val dividerWidth = (flexboxLayout.dividerDrawableVertical?.intrinsicWidth
            ?.takeIf { it >= 0 }
            ?: 0)
        var lines = 1
        var width = 0
        for (i in 0 until flexboxLayout.childCount) {
            val child = flexboxLayout.getChildAt(i)
            child.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            if (width == 0) {
                width = child.measuredWidth
            } else {
                width += dividerWidth + child.measuredWidth
            }
            if (width > maxWidth) {
                lines++
                width = child.measuredWidth
            }

            // drop this child and all following ones once the line limit is exceeded
            if (lines > maxLines) {
                flexboxLayout.removeViews(i, flexboxLayout.childCount - i)
                break
            }
        }
    }
}
