/*
 * A LinearLayout that wraps children into rows from left to right and snaps each child's width to
 * a multiple of a column width derived from autoSpanCount. onMeasure lets LinearLayout measure the
 * children, then replaces the height with the wrapped-row height from getCalculatedHeight.
 * onLayout repeats the same row breaking to place the children. Both passes size children through
 * getOccupySpace, so every visible child's layout params must be MarginLayoutParams.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.yahoo.mobile.client.android.ecshopping.core.R
import kotlin.math.max

@Deprecated("Use com.google.android.flexbox.FlexboxLayout instead")
class LinearFlowLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private data class Size(val width: Int, val height: Int)

    private val autoSpanCount: Int
    private val verticalSpacing: Int
    private val horizontalSpacing: Int

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.LinearFlowLayout)
        autoSpanCount = array.getInteger(R.styleable.LinearFlowLayout_autoSpanCount, 0)
        verticalSpacing = array.getDimensionPixelOffset(R.styleable.LinearFlowLayout_verticalSpacing, 0)
        horizontalSpacing = array.getDimensionPixelOffset(R.styleable.LinearFlowLayout_horizontalSpacing, 0)
        array.recycle()
    }

    /**
     * When a child no longer fits the remaining width, this adds the finished row's tallest
     * margin-inclusive height plus verticalSpacing, and it adds the last row's height at the end.
     */
    private fun getCalculatedHeight(): Int {
        val maxWidth = measuredWidth - paddingLeft - paddingRight
        var remainingWidth = maxWidth
        var lastHeight = 0
        var height = paddingTop + paddingBottom

        (0 until childCount).forEach {
            getChildAt(it).run {
                if (visibility != View.GONE) {
                    val size = getOccupySpace(this)
                    if (remainingWidth < size.width) {
                        height += (lastHeight + verticalSpacing)
                        lastHeight = size.height
                        remainingWidth = maxWidth - (size.width + horizontalSpacing)
                    } else {
                        remainingWidth -= (size.width + horizontalSpacing)
                        lastHeight = max(lastHeight, size.height)
                    }
                }
            }
        }
        return height + lastHeight
    }

    /**
     * Get the maximum available width for each child in [LinearFlowLayout].
     */
    private fun getChildAutoSpanMaxWidth(): Int {
        return measuredWidth - paddingLeft - paddingRight
    }

    /**
     * Calculate the minimum available width for each child in [LinearFlowLayout].
     */
    private fun getChildAutoSpanMinWidth(): Int {
        // Splits the content width into autoSpanCount columns with gaps between them: width 300,
        // three spans and spacing 15 give (300 - 30) / 3 = 90; with autoSpanCount 0 or less the
        // result is 0.
        return if (autoSpanCount > 0) {
            (getChildAutoSpanMaxWidth() - horizontalSpacing * (autoSpanCount - 1)) / autoSpanCount
        } else {
            0
        }
    }

    private fun getChildWidth(view: View): Int {
        val maxWidth = getChildAutoSpanMaxWidth()
        val minWidth = getChildAutoSpanMinWidth()
        val measuredW = view.measuredWidth
        var width = minWidth
        // With no column step the loop below could never grow, so the measured width is used
        // unchanged.
        if (horizontalSpacing + minWidth <= 0) width = measuredW
        // Grows in column steps until the measured width fits: 150 with columns of 90 and spacing
        // 15 becomes 195, two columns and one gap, and the result is then capped at the content
        // width.
        while (width < measuredW) {
            width += (horizontalSpacing + minWidth)
        }
        return if (width <= maxWidth) width else maxWidth
    }

    private fun getOccupySpace(view: View): Size {
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        val width = getChildWidth(view) + params.leftMargin + params.rightMargin
        val height = view.measuredHeight + params.topMargin + params.bottomMargin
        return Size(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val count = childCount
        val left = paddingLeft
        val right = measuredWidth - paddingRight
        var x = left
        var y = paddingTop
        // lastHeight holds the lowest child bottom in the current row, so a wrapped row starts
        // verticalSpacing below it.
        var lastHeight = 0

        for (i in 0 until count) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val size = getOccupySpace(child)
            val xRight = x + size.width
            val yBottom = y + child.measuredHeight

            if (xRight <= right) {
                // Children are placed at x without an offset for their margins, and the occupied
                // width, margins included, becomes their laid-out width.
                child.layout(x, y, xRight, yBottom)
                x += size.width + horizontalSpacing
                lastHeight = max(lastHeight, yBottom)
            } else {
                y = lastHeight + verticalSpacing
                x = left
                child.layout(x, y, x + size.width, y + child.measuredHeight)
                x += (size.width + horizontalSpacing)
                lastHeight = y + child.measuredHeight
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // This must run first so the children's measured sizes exist before the row height is
        // computed from them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(measuredWidth, getCalculatedHeight())
    }
}
