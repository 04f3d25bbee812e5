/*
 * Extends ViewPager with an optional overlay of one dot per page over a mask band, a wrap_content
 * height taken from the tallest page, and touch handling that gives vertical drags back to parent
 * views. The overlay is drawn in dispatchDraw after the pages and only after
 * enableSelectionIndicator(true). The mask also needs isIndicatorMaskEnabled, which starts true.
 * Each setter invalidates, so the next draw picks up its change.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.annotation.ColorInt
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset

import kotlin.math.abs

@StabilityInferred(parameters = 0)
open class ShpViewPager @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    protected val spacesBetweenIndicator =
        pixelOffset(R.dimen.shp_image_pager_indicator_spaces)

    /**
     * Loaded on the first masked draw; if it resolves to null the mask is skipped.
     */
    private val indicatorMask by lazy {
        ContextCompat.getDrawable(context, R.drawable.shp_bg_pager_indicator_mask)
    }
    private var isIndicatorMaskEnabled: Boolean = false
    private var isSelectionIndicatorEnabled: Boolean = false
    protected var indicator: Drawable? = null
    @ColorInt
    protected var indicatorUnSelectColor: Int = 0
    @ColorInt
    protected var indicatorSelectColor: Int = 0
    /**
     * Distance in pixels from the bottom edge to the dots' bottom edge; only setIndicatorYOffset
     * changes it.
     */
    var indicatorYOffset: Int = 0
        private set

    private var lastMotionX = 0f
    private var lastMotionY = 0f

    /**
     * The open init() hook runs last, during ViewPager's construction, so a subclass override runs
     * before that subclass's own property initializers.
     */
    init {
        this.isIndicatorMaskEnabled = true
        offscreenPageLimit = OFFSCREEN_PAGE_LIMIT
        indicator = ContextCompat.getDrawable(context, R.drawable.shp_bg_pager_indicator)
        indicatorUnSelectColor = getStyledAttrs(context).getColor(R.attr.shpIconInactive)
        indicatorSelectColor = getStyledAttrs(context).getColor(R.attr.shpIconHighlight)
        indicatorYOffset = pixelOffset(R.dimen.shp_common_margin)
        init()
    }

    protected open fun init() = Unit

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (isSelectionIndicatorEnabled) {
            drawableMask(canvas)
            drawIndicators(canvas)
        }
    }

    /**
     * Lays the dots out as one centered row. scrollX is added because the canvas moves with the
     * current page, which keeps the row fixed on screen. Example: width 1080 with 3 dots 20 px
     * wide and 10 px gaps gives an 80 px row starting at scrollX + 500.
     */
    protected open fun drawIndicators(canvas: Canvas) {
        adapter?.let {
            if (it.count > 1) {
                val drawableWidth = indicator?.intrinsicWidth ?: 0
                var left =
                    scrollX +
                            (width -
                                    (it.count * drawableWidth + spacesBetweenIndicator *
                                            (it.count - 1))) / 2
                // Bottom edge of the dots; each dot is a square of the intrinsic width above it.
                val top = height - indicatorYOffset
                for (i in 0 until it.count) {
                    // One drawable serves every dot, so its bounds and filter are reset before
                    // each draw.
                    indicator?.setBounds(left, top - drawableWidth,
                        left + drawableWidth, top)
                    if (i == currentItem) {
                        indicator?.colorFilter =
                            PorterDuffColorFilter(indicatorSelectColor, PorterDuff.Mode.SRC_ATOP)
                    } else {
                        indicator?.colorFilter =
                            PorterDuffColorFilter(indicatorUnSelectColor, PorterDuff.Mode.SRC_ATOP)
                    }
                    indicator?.draw(canvas)
                    left += spacesBetweenIndicator + drawableWidth
                }
            }
        }
    }

    /**
     * Drawn before the dots so they sit on top; the band spans the visible width along the bottom
     * edge.
     */
    protected open fun drawableMask(canvas: Canvas) {
        val height = this.height
        val left = this.scrollX
        val right = this.width + left
        if (isIndicatorMaskEnabled) {
            val top =
                height - pixelOffset(R.dimen.shp_image_pager_mask_height)
            indicatorMask?.setBounds(left, top, right, height)
            indicatorMask?.draw(canvas)
        }
    }

    fun enableIndicatorMask(enable: Boolean) {
        isIndicatorMaskEnabled = enable
        invalidate()
    }

    fun enableSelectionIndicator(enable: Boolean){
        isSelectionIndicatorEnabled = enable
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Each visible page is measured with the inner width and the incoming height spec. The
        // tallest page plus vertical padding sets the height; with no visible page the base
        // measurement stays.
        if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            var largestChild: View? = null
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child != null && child.visibility != View.GONE) {
                    child.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight,
                        MeasureSpec.getMode(widthMeasureSpec)), heightMeasureSpec)
                    largestChild = if (largestChild == null) {
                        child
                    } else {
                        if (child.measuredHeight
                            > largestChild.measuredHeight) child else largestChild
                    }
                }
            }
            if (largestChild == null) {
                return
            }
            val maxHeight = largestChild.measuredHeight + paddingTop + paddingBottom
            setMeasuredDimension(measuredWidth, maxHeight)
        }
    }

    /**
     * Deltas run between consecutive events, not from the press. Example: a move of 3 px across
     * and 5 px down counts as vertical, so parents may intercept and the event is not consumed.
     * Any other event bars parents from intercepting and goes to ViewPager.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when(ev.action) {
            MotionEvent.ACTION_DOWN -> {
                lastMotionX = ev.x
                lastMotionY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                val x: Float = ev.x
                val y: Float = ev.y
                val dx: Float = abs(x - lastMotionX)
                val dy: Float = abs(y - lastMotionY)
                lastMotionX = x
                lastMotionY = y
                if (dx < dy) {
                    // keep vertical scrolling
                    requestDisallowInterceptTouchEvent(false)
                    return false
                }
            }
        }
        requestDisallowInterceptTouchEvent(true)
        return super.onTouchEvent(ev)
    }

    /**
     * A 0 argument leaves that color unchanged, so fully transparent 0x00000000 cannot be set
     * here.
     */
    fun setIndicatorColor(@ColorInt selectedColor: Int, @ColorInt unselectedColor: Int) {
        if (selectedColor != 0) {
            indicatorSelectColor = selectedColor
        }
        if (unselectedColor != 0) {
            indicatorUnSelectColor = unselectedColor
        }
        invalidate()
    }

    /**
     * @param dimensionPixelOffset offset of Y coordinate, the unit is pixel
     */
    fun setIndicatorYOffset(dimensionPixelOffset: Int) {
        indicatorYOffset = dimensionPixelOffset
        invalidate()
    }

    companion object {
        /**
         * Keeps one page on each side of the current one created.
         */
        private const val OFFSCREEN_PAGE_LIMIT = 1
    }
}
