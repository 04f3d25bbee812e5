/*
 * Draws the pager's page indicators as a centred row of tinted dots, draws items of type 1 as a
 * filled right-pointing triangle instead, and hands mask drawing to a pluggable IMaskDrawer. init
 * builds the paint, three reusable triangle points and the path. drawIndicators then reads the
 * adapter and walks every page from left to right. For triangle items, it lets
 * calculateRightArrowTriangle rewrite the shared points and path before each draw. Setting a mask
 * drawer invalidates the view, so the new mask shows on the next draw.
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
import android.view.View
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpFlagshipBackdropAdapter
import com.yahoo.mobile.client.android.libs.ecmix.base.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import kotlin.math.roundToInt

/**
 *  [ShpFlagshipBackdropViewPager] draws its page indicators as dots, or as a right arrow for arrow type items
 *
 *  [IMaskDrawer] allow client of the [ShpFlagshipBackdropViewPager] to be able to use different masks
 *
 */
class ShpFlagshipBackdropViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ShpViewPager(context, attrs) {
    interface IMaskDrawer {
        fun drawMask(canvas: Canvas, view: View)
    }
    private var maskDrawer: IMaskDrawer? = null
    /**
     * Reused for every arrow; it is lateinit, so init must run before calculateRightArrowTriangle.
     */
    private lateinit var trianglePoints: Array<Point>
    private var trianglePath: Path? = null
    private var paint: Paint? = null

    /**
     * Fits a triangle inside the indicator's square, with a vertical left edge from (x, y) to (x,
     * y + w) and a tip at (x + w - 1dp, y + w/2). For example, x 100, y 50 and w 12 with 1dp = 3
     * px give (100,50), (100,62) and (109,56).
     */
    private fun calculateRightArrowTriangle(x: Int, y: Int, indicatorWidth: Int) {
        trianglePoints[0].set(x, y)
        trianglePoints[1].set(trianglePoints[0].x, trianglePoints[0].y + indicatorWidth)
        trianglePoints[2].set(
            trianglePoints[0].x + indicatorWidth - getDp(1).roundToInt(),
            trianglePoints[0].y + indicatorWidth / 2
        )
        // The path is left open; drawing it with the Paint's default fill style closes it back to
        // the first point.
        trianglePath?.apply {
            reset()
            moveTo(trianglePoints[0].x.toFloat(), trianglePoints[0].y.toFloat())
            lineTo(trianglePoints[1].x.toFloat(), trianglePoints[1].y.toFloat())
            lineTo(trianglePoints[2].x.toFloat(), trianglePoints[2].y.toFloat())
        } ?: return
    }

    override fun drawIndicators(canvas: Canvas) {
        val backdropAdapter = adapter as? ShpFlagshipBackdropAdapter ?: return
        val indicator = indicator ?: return
        val paint = paint ?: return
        val indicatorCount = backdropAdapter.count
        val curIndex = currentItem
        val indicatorWidth = indicator.intrinsicWidth
        // A single page draws no indicators.
        if (indicatorCount > 1) {
            // For example, 3 indicators 10 px wide with 6 px spacing give 3*10 + 2*6 = 42 px, so
            // in a 300 px wide view the row starts at scrollX + 129.
            val totalIndicatorWidth = indicatorWidth * indicatorCount + (indicatorCount - 1) * spacesBetweenIndicator
            // scrollX is added because the canvas is translated by the view's scroll, which keeps
            // the row fixed on screen while pages move.
            var startX = scrollX + (width - totalIndicatorWidth) / 2
            // y is the bottom edge of each indicator, so dots and triangles both occupy the square
            // from y - indicatorWidth to y.
            val y = height - indicatorYOffset
            for (index in 0 until indicatorCount) {
                val item = backdropAdapter.getItem(index)
                val path = trianglePath
                // arrow type items are drawn as a right arrow
                if (item?.type == 1 && path != null) {
                    //draw triangle
                    if (index == curIndex) {
                        // The current page is tinted with indicatorSelectColor and the others with
                        // indicatorUnSelectColor, using SRC_ATOP so the tint covers only the drawn
                        // pixels.
                        paint.colorFilter = PorterDuffColorFilter(
                            indicatorSelectColor, PorterDuff.Mode.SRC_ATOP
                        )
                    } else {
                        paint.colorFilter = PorterDuffColorFilter(
                            indicatorUnSelectColor, PorterDuff.Mode.SRC_ATOP
                        )
                    }
                    calculateRightArrowTriangle(startX, y - indicatorWidth, indicatorWidth)
                    canvas.drawPath(path, paint)
                } else {
                    // One indicator drawable is shared by every dot, so its bounds and tint are
                    // set again before each draw.
                    indicator.setBounds(startX, y - indicatorWidth, startX + indicatorWidth, y)
                    if (index == curIndex) {
                        indicator.colorFilter = PorterDuffColorFilter(
                            indicatorSelectColor,
                            PorterDuff.Mode.SRC_ATOP
                        )
                    } else {
                        indicator.colorFilter = PorterDuffColorFilter(
                            indicatorUnSelectColor,
                            PorterDuff.Mode.SRC_ATOP
                        )
                    }
                    indicator.draw(canvas)
                }
                // Advances by one indicator width plus the gap for dots and triangles alike, which
                // keeps the row evenly spaced.
                startX += indicatorWidth + spacesBetweenIndicator
            }
        }
    }

    override fun drawableMask(canvas: Canvas) {
        maskDrawer?.drawMask(canvas, this)
    }

    override fun init() {
        // Creates the objects drawIndicators needs; until paint exists, drawIndicators returns
        // early.
        paint = Paint().apply {
            color = color(R.color.ecsuper_fuji_white)
        }
        trianglePoints = Array(3) {
            return@Array Point()
        }
        trianglePath = Path()
        setIndicatorYOffset(
            pixelOffset(com.yahoo.mobile.client.android.ecshopping.core.R.dimen.shp_material_design_key_line_8dp)
        )
    }

    fun setMaskDrawer(maskDrawer: IMaskDrawer?) {
        this.maskDrawer = maskDrawer
        invalidate()
    }
}
