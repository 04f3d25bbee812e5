/*
 * Extends ShpSquareViewPager to draw its page indicators as a centered row near the bottom. Each
 * video, YouTube or AR item gets a filled right-pointing triangle. Other items get the indicator
 * drawable. Both kinds are tinted with the selected color for the current page and the unselected
 * color otherwise. One Paint, one Path and three Points are reused and overwritten for every
 * triangle, so the triangle geometry is only valid until the next call to
 * calculateRightArrowTriangle.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.core.content.ContextCompat

import com.yahoo.mobile.client.android.ecshopping.adapters.ShpSquareViewPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpSquareViewPagerAdapter.SquareViewPagerItemType
import com.yahoo.mobile.client.android.libs.ecmix.base.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp

import kotlin.math.roundToInt

class ShpOverscrollableViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ShpSquareViewPager(context, attrs) {
    private var paint = Paint()
    private var trianglePath = Path()
    /**
     * Triangle vertices, rewritten for each triangle drawn.
     */
    private var trianglePoints: List<Point>

    init {
        paint.color = ContextCompat.getColor(context, R.color.ecsuper_fuji_white)
        trianglePoints = listOf(Point(), Point(), Point())
    }

    /**
     * Builds a triangle with a vertical left edge from (x, y) to (x, y+width) and its apex at
     * (x+width-1dp, y+width/2). For example, x=10, y=20, width=12 and 1dp=2px give (10,20),
     * (10,32) and (20,26). The path is left open, and the fill closes it.
     */
    private fun calculateRightArrowTriangle(firstX: Int, firstY: Int, width: Int) {
        trianglePoints[0].set(firstX, firstY)
        trianglePoints[1].set(trianglePoints[0].x, trianglePoints[0].y + width)
        trianglePoints[2].set(trianglePoints[0].x + width - getDp(1).roundToInt(),
            trianglePoints[0].y + width / 2)

        trianglePath.reset()
        trianglePath.moveTo(trianglePoints[0].x.toFloat(), trianglePoints[0].y.toFloat())
        trianglePath.lineTo(trianglePoints[1].x.toFloat(), trianglePoints[1].y.toFloat())
        trianglePath.lineTo(trianglePoints[2].x.toFloat(), trianglePoints[2].y.toFloat())
    }

    override fun drawIndicators(canvas: Canvas) {
        val squareAdapter = adapter as? ShpSquareViewPagerAdapter
        // A null adapter, or one that is not a ShpSquareViewPagerAdapter, gives 0 pages, so
        // nothing is drawn.
        val pageSize = squareAdapter?.count ?: 0
        val pagePos = if (squareAdapter != null) currentItem else 0
        val indicatorWidth = indicator?.intrinsicWidth ?: 0

        if (pageSize > 1) {
            // This centers the row and adds scrollX so the row stays in view as pages scroll. For
            // example, width 400, three 10px indicators with 6px spacing give a 42px row starting
            // at scrollX + 179.
            var indicatorLeft = scrollX + ((width - (indicatorWidth * pageSize +
                spacesBetweenIndicator * (pageSize - 1))) / 2)
            val indicatorBottom = height - indicatorYOffset

            (0 until pageSize).forEach { i ->
                val type = squareAdapter?.getItem(i)?.type
                if (type == SquareViewPagerItemType.VIDEO ||
                    type == SquareViewPagerItemType.YOUTUBE ||
                    type == SquareViewPagerItemType.AR) {
                    // A new filter is created for each triangle on every draw.
                    paint.colorFilter =
                        if (i == pagePos) {
                            PorterDuffColorFilter(indicatorSelectColor,
                                PorterDuff.Mode.SRC_ATOP)
                        } else {
                            PorterDuffColorFilter(indicatorUnSelectColor,
                                PorterDuff.Mode.SRC_ATOP)
                        }
                    calculateRightArrowTriangle(indicatorLeft,
                        indicatorBottom - indicatorWidth,
                        indicatorWidth)
                    canvas.drawPath(trianglePath, paint)
                } else {
                    indicator?.setBounds(indicatorLeft,
                        indicatorBottom - indicatorWidth,
                        indicatorLeft + indicatorWidth,
                        indicatorBottom)
                    if (i == pagePos) {
                        indicator?.setColorFilter(indicatorSelectColor,
                            PorterDuff.Mode.SRC_ATOP)
                    } else {
                        indicator?.setColorFilter(indicatorUnSelectColor,
                            PorterDuff.Mode.SRC_ATOP)
                    }
                    indicator?.draw(canvas)
                }
                // Each slot takes the same width whether it holds a triangle or the drawable.
                indicatorLeft += indicatorWidth + spacesBetweenIndicator
            }
        }
    }

    // Lets parent views intercept touch events again after this pager handles one.
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // The result from the superclass is returned unchanged.
        return super.onTouchEvent(ev).also {
            requestDisallowInterceptTouchEvent(false)
        }
    }
}
