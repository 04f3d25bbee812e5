/*
 * A horizontal RecyclerView that snaps one item per page and, after its children are drawn, paints
 * a row of dot indicators with an optional mask strip behind them along the bottom edge. The
 * constructor attaches a PagerSnapHelper and a horizontal LinearLayoutManager. On each draw,
 * getCurrentPosition finds the adapter position of the snapped child and getItemCount gives the
 * adapter size; the dot at the snapped position gets the select filter. Both lookups are open, so
 * subclasses can change which dot is highlighted or how many are shown.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.ecmix.base.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

/**
 * A RV that shows a pager like view.
 */
@SuppressLint("ClickableViewAccessibility")
open class ECSuperRVPager @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Mask drawn behind the selection indicator.
     */
    private val mask: Drawable by lazy {
        ContextCompat.getDrawable(this.context, R.drawable.ecsuper_pager_indicator_mask)!!
    }

    /**
     * Turn page indicator on or off
     */
    var isSelectionIndicatorEnabled = false

    /**
     * Turn mask on or off
     */
    var isIndicatorMaskEnabled = false

    /**
     * The distance between the bottom of the view and the mask
     */
    var maskBottomOffset = 0


    private val indicator: Drawable by lazy {
        ContextCompat.getDrawable(context, R.drawable.ecsuper_pager_indicator)!!
    }
    /**
     * Pixel gap between neighboring dots, converted from 8dp.
     */
    private val spacesBetweenIndicator = getDpInt(8)

    @ColorInt
    var indicatorUnSelectColor =
        ContextCompat.getColor(this.context, R.color.ecsuper_pager_indicator_unselect_color)

    @ColorInt
    var indicatorSelectColor =
        ContextCompat.getColor(this.context, R.color.ecsuper_pager_indicator_select_color)

    /**
     * The filter is built from indicatorSelectColor the first time a dot is drawn, so the color
     * must be set before then to take effect.
     */
    private val indicatorSelectColorFilter: ColorFilter? by lazy {
        BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
            indicatorSelectColor,
            BlendModeCompat.SRC
        )
    }
    private val indicatorUnSelectColorFilter: ColorFilter? by lazy {
        BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
            indicatorUnSelectColor,
            BlendModeCompat.SRC
        )
    }

    private val maskHeight by lazy { getDpInt(48) }
    var indicatorYOffset = getDpInt(16)


    val linearLayoutManager = LinearLayoutManager(context, HORIZONTAL, false)
    val pagerSnapHelper = PagerSnapHelper()

    init {
        pagerSnapHelper.attachToRecyclerView(this)
        layoutManager = linearLayoutManager
    }

    private fun drawIndicators(canvas: Canvas) {
        // Nothing is drawn when no child is snapped or there is no adapter, and a single item
        // shows no dots.
        val currentPos = getCurrentPosition() ?: return
        val itemCount = getItemCount() ?: return
        if (itemCount <= 1) return
        val width = indicator.intrinsicWidth
        // Total row width; for example, 3 dots 10px wide with a 24px gap give 3*10 + 2*24 = 78px.
        val fullWidth = itemCount * width + (itemCount - 1) * spacesBetweenIndicator
        // Centers the row horizontally, shifted by scrollX so it follows the canvas's scrolled
        // coordinates.
        var left = scrollX + (this.width - fullWidth) / 2
        // Dots sit indicatorYOffset above the mask's bottom edge, which is itself maskBottomOffset
        // above the view's bottom.
        val bottom = this.height - maskBottomOffset - indicatorYOffset
        for (i in 0 until itemCount) {
            // Dots are square, with the intrinsic width used for both width and height.
            indicator.setBounds(left, bottom - width, left + width, bottom)
            if (i == currentPos) {
                // One drawable is shared by every dot, so its filter must be reset on each pass of
                // the loop.
                indicator.colorFilter = indicatorSelectColorFilter
            } else {
                indicator.colorFilter = indicatorUnSelectColorFilter
            }
            indicator.draw(canvas)
            left += width + spacesBetweenIndicator
        }
    }

    /**
     * The mask spans the full view width and is maskHeight (48dp) tall, ending maskBottomOffset
     * above the bottom.
     */
    private fun drawableMask(canvas: Canvas) {
        val bottom = this.height - maskBottomOffset
        val left = scrollX
        mask.setBounds(left, bottom - maskHeight, left + this.width, bottom)
        mask.draw(canvas)
    }

    /**
     * Overlays are painted after the children so they appear on top, and the mask comes before the
     * dots so the dots stay visible over it.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (isSelectionIndicatorEnabled) {
            if (isIndicatorMaskEnabled) {
                drawableMask(canvas)
            }
            drawIndicators(canvas)
        }
    }

    /**
     * @return the current attached snapped position
     */
    protected open fun getCurrentPosition(): Int? {
        // Returns null when the snap helper finds no child, which makes drawIndicators skip
        // drawing.
        val snapView = pagerSnapHelper.findSnapView(layoutManager)
        return snapView?.let { getChildAdapterPosition(it) }
    }

    /**
     * @return the item count
     */
    protected open fun getItemCount(): Int? {
        return adapter?.itemCount
    }

}
