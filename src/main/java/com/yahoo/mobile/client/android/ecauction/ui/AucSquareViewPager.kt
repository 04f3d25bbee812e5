/*
 * Hosts a ViewPager2 inflated from a binding and, after the children are drawn, paints an overlay
 * on top of them: a strip-shaped mask along the bottom and a centred row of dots, one of which is
 * tinted as highlighted. dispatchDraw draws the overlay only when selection indicators are
 * enabled, and draws the mask only when it is also enabled. The number of dots is the larger of
 * the adapter's item count and indicatorCount. The highlighted dot is the forced position when one
 * is set, otherwise the pager's current item. Every setter stores its value and calls invalidate,
 * and a page-change callback registered while the view is attached redraws the overlay when a new
 * page is selected.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.viewpager2.widget.ViewPager2
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucUiSquareViewPagerBinding
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import kotlin.math.max

internal class AucSquareViewPager : FrameLayout {
    /**
     * Passing this as the parent attaches the inflated views directly to this frame.
     */
    private val binding = AucUiSquareViewPagerBinding.inflate(LayoutInflater.from(context), this)

    private var isIndicatorMaskEnabled = true
    /**
     * Defaults to false, so nothing is drawn over the pager until enableSelectionIndicator(true)
     * is called.
     */
    private var isSelectionIndicatorEnabled = false
    private var maskDrawable = drawable(R.drawable.auc_pager_indicator_mask, context)
    private var indicatorDrawable = drawable(R.drawable.auc_pager_indicator, context)

    private var maskHeight = pixelOffset(R.dimen.auc_image_pager_mask_height)
    /**
     * Lifts both the mask and the dots above the bottom edge; assigning it directly does not
     * trigger a redraw, unlike setMaskBottomOffset.
     */
    internal var maskBottomOffset = 0

    private var spacesBetweenIndicator = pixelOffset(R.dimen.auc_image_pager_indicator_spaces)
    /**
     * Acts as a minimum dot count: with 3 adapter items and indicatorCount 5, five dots are drawn.
     */
    var indicatorCount = 0
    private var indicatorSelectedColor = color(R.color.auc_powder_blue)
    private var indicatorUnSelectColor = color(R.color.auc_pager_indicator_unselect_color)
    private var indicatorVerticalOffset = pixelOffset(R.dimen.auc_common_margin)
    private var blendModeCompat = BlendModeCompat.SRC
    /**
     * A value of -1, or any negative value, means no forced position; any value of zero or more
     * overrides the pager's current item.
     */
    private var indicatorForceHighlightPosition = -1

    /**
     * Only page selection triggers a redraw, so the highlighted dot follows the selected page
     * while scroll offsets are ignored.
     */
    private val internalPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            invalidate()
        }
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
                defStyleRes: Int = 0) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * When the result is null, the caller skips setting it, and the drawable keeps whatever filter
     * it last had.
     */
    private fun createColorFilter(@ColorInt color: Int): ColorFilter? {
        return BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, blendModeCompat)
    }

    private fun drawIndicators(canvas: Canvas) {
        var indicatorHighlightPosition = 0
        // The highlight position is resolved only when an adapter exists; otherwise it stays 0.
        val adapterIndicatorCount = viewPager.adapter?.let {
            val adapterIndicatorCount = it.itemCount
            indicatorHighlightPosition = getIndicatorHighlightPosition()
            adapterIndicatorCount
        } ?: 0

        val drawIndicatorCount = max(adapterIndicatorCount, indicatorCount)

        // With zero or one page and indicatorCount of 1 or less, no dots are drawn.
        if (drawIndicatorCount <= 1) {
            return
        }

        val indicatorDrawableWidth = indicatorDrawable.intrinsicWidth
        // For example, dots 10 px wide, 4 dots and 6 px spacing need 40 + 18 = 58 px.
        val containerRequiredWidth =
            indicatorDrawableWidth * drawIndicatorCount + spacesBetweenIndicator * (drawIndicatorCount - 1)

        // Centres the row, so a width of 200 gives (200 - 58) / 2 = 71. Adding scrollX keeps the
        // row inside the visible area when the frame is scrolled.
        val containerStart = scrollX + (width - containerRequiredWidth) / 2
        val fromTop = height - maskBottomOffset - indicatorVerticalOffset

        for (i in 0 until drawIndicatorCount) {
            val from = containerStart + i * (spacesBetweenIndicator + indicatorDrawableWidth)
            val to = from + indicatorDrawableWidth

            // Each dot is square, using the intrinsic width for both sides, with its bottom edge
            // at fromTop.
            indicatorDrawable.setBounds(from, fromTop - indicatorDrawableWidth, to, fromTop)

            val filter = if (i == indicatorHighlightPosition) {
                createColorFilter(indicatorSelectedColor)
            } else {
                createColorFilter(indicatorUnSelectColor)
            }

            // One drawable is shared by all the dots, so it is re-tinted before each draw call.
            filter?.let(indicatorDrawable::setColorFilter)

            indicatorDrawable.draw(canvas)
        }
    }

    private fun drawMask(canvas: Canvas) {
        val fromTop = height - maskBottomOffset
        val fromLeft = scrollX

        // The mask spans the full visible width and is maskHeight tall, ending maskBottomOffset
        // above the bottom edge.
        maskDrawable.setBounds(fromLeft, fromTop - maskHeight, fromLeft + width, fromTop)
        maskDrawable.draw(canvas)
    }

    private fun getIndicatorHighlightPosition(): Int {
        return if (indicatorForceHighlightPosition >= 0) {
            indicatorForceHighlightPosition
        } else {
            viewPager.currentItem
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The children are drawn first so that the mask and the dots appear over the pages.
        super.dispatchDraw(canvas)

        if (!(isSelectionIndicatorEnabled)) {
            return
        }

        if (isIndicatorMaskEnabled) {
            drawMask(canvas)
        }

        drawIndicators(canvas)
    }

    fun enableIndicatorMask(enable: Boolean) {
        isIndicatorMaskEnabled = enable

        invalidate()
    }

    fun enableSelectionIndicator(enable: Boolean) {
        isSelectionIndicatorEnabled = enable

        invalidate()
    }

    val viewPager: ViewPager2
        get() = binding.viewPager

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Registration here and removal in onDetachedFromWindow are paired, so the callback is
        // held only while the view is attached.
        viewPager.registerOnPageChangeCallback(internalPageChangeCallback)
    }

    override fun onDetachedFromWindow() {
        viewPager.unregisterOnPageChangeCallback(internalPageChangeCallback)

        super.onDetachedFromWindow()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Keeps one page on each side of the current page laid out.
        viewPager.offscreenPageLimit = 1
    }

    fun setBlendModeCompat(blendModeCompat: BlendModeCompat) {
        this.blendModeCompat = blendModeCompat

        invalidate()
    }

    fun setIndicatorForceHighlightPosition(position: Int) {
        this.indicatorForceHighlightPosition = position

        invalidate()
    }

    fun setIndicatorSelectedColor(@ColorInt color: Int) {
        indicatorSelectedColor = color
        invalidate()
    }

    fun setIndicatorUnSelectColor(@ColorInt color: Int) {
        indicatorUnSelectColor = color
        invalidate()
    }

    fun setMaskBottomOffset(offset: Int) {
        maskBottomOffset = offset

        invalidate()
    }
}
