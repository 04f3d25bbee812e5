/*
 * Draws a translucent mask and a row of page dots over a ViewPager's pages, keeps one page
 * offscreen on each side, and makes its height match its tallest child when the height is
 * wrap_content. The mask and dots are drawn in dispatchDraw, after the pages, so they sit on top.
 * Both are drawn only while the selection-indicator flag is set. The setters for that flag, the
 * mask flag, the offset and the colors call invalidate, so each change shows on the next frame.
 * Touch handling keeps the last pointer position and gives mostly vertical moves back to the
 * parent.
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

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset

import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads

/**
 * A base [ViewPager] that provides pager indicators and wraps its height to the tallest child.
 */
open class ECViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    companion object {
        private const val OFFSCREEN_PAGE_LIMIT = 1
    }

    @JvmField
    protected val spacesBetweenIndicator =
        pixelOffset(R.dimen.shp_image_pager_indicator_spaces)

    private val indicatorMask: Drawable? by lazy {
        ContextCompat.getDrawable(context, R.drawable.shp_bg_pager_indicator_mask)
    }
    /**
     * This flag has an effect only while the selection indicator is on, because drawableMask is
     * called only from that branch of dispatchDraw.
     */
    private var isIndicatorMaskEnabled = true
    /**
     * This is off by default, so nothing extra is drawn until enableSelectionIndicator(true) is
     * called.
     */
    private var isSelectionIndicatorEnabled = false
        set(selectionEnabled) {
            field = selectionEnabled
            invalidate()
        }
    /**
     * This holds the position from the previous down or move event, so each move is measured from
     * the last event, not from where the gesture began.
     */
    private var lastMotionX: Float = 0.toFloat()
    private var lastMotionY: Float = 0.toFloat()
    @JvmField
    protected var indicator: Drawable? = null
    @ColorInt
    @JvmField
    protected var indicatorUnSelectColor: Int = 0
    @ColorInt
    @JvmField
    protected var indicatorSelectColor: Int = 0
    /**
     * This is the distance from the view's bottom edge to the bottom of the dots.
     */
    var indicatorYOffset: Int = pixelOffset(R.dimen.shp_common_margin)
        set(indicatorOffset) {
            field = indicatorOffset
            invalidate()
        }

    init {
        offscreenPageLimit = OFFSCREEN_PAGE_LIMIT

        indicator = ContextCompat.getDrawable(getContext(), R.drawable.shp_bg_pager_indicator)
        indicatorUnSelectColor = getStyledAttrs(context).getColor(R.attr.shpIconInactive)
        indicatorSelectColor = getStyledAttrs(context).getColor(R.attr.shpIconHighlight)

        // The hook runs after the drawable and colors are loaded, so an override can read or
        // replace them.
        init()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (isSelectionIndicatorEnabled) {
            drawableMask(canvas)
            drawIndicators(canvas)
        }
    }

    protected open fun init() {
        // Empty by default; subclasses may override
    }

    fun enableIndicatorMask(isIndicatorMaskEnabled: Boolean) {
        this.isIndicatorMaskEnabled = isIndicatorMaskEnabled
        invalidate()
    }

    fun enableSelectionIndicator(enableSelectionIndicator: Boolean) {
        isSelectionIndicatorEnabled = enableSelectionIndicator
    }

    protected open fun drawableMask(canvas: Canvas) {
        val height = height

        // Adding scrollX places the bounds in the region currently scrolled into view. Without it,
        // the mask would stay at the first page's position.
        val left = scrollX
        val right = width + left

        if (isIndicatorMaskEnabled) {
            val maskHeight = pixelOffset(R.dimen.shp_image_pager_mask_height)
            indicatorMask?.setBounds(left, height - maskHeight, right, height)
            indicatorMask?.draw(canvas)
        }
    }

    protected open fun drawIndicators(canvas: Canvas) {
        val adapter = adapter ?: return

        if (adapter.count > 1) {
            // If the drawable is missing, the size is 0 and the loop draws nothing visible.
            val indicatorIntrinsicSize: Int = indicator?.intrinsicWidth ?: 0
            // For example, 3 pages with 10px dots and 6px spacing give 3*10 + 2*6 = 42px. On a
            // 360px-wide view, the first dot starts at scrollX + 159.
            val indicatorsWidth = (indicatorIntrinsicSize * adapter.count) +
                    (spacesBetweenIndicator * (adapter.count - 1))

            var left = scrollX + (width - indicatorsWidth) / 2
            val top = height - indicatorYOffset
            for (i in 0 until adapter.count) {
                indicator?.setBounds(left, top - indicatorIntrinsicSize,
                    left + indicatorIntrinsicSize, top)

                if (i == currentItem) {
                    // A single drawable is reused for every dot, so its filter must be reset on
                    // each pass. SRC_ATOP tints only its opaque pixels.
                    indicator?.colorFilter = PorterDuffColorFilter(indicatorSelectColor, PorterDuff.Mode.SRC_ATOP)
                } else {
                    indicator?.colorFilter = PorterDuffColorFilter(indicatorUnSelectColor, PorterDuff.Mode.SRC_ATOP)
                }

                indicator?.draw(canvas)
                left += indicatorIntrinsicSize + spacesBetweenIndicator
            }
        }
    }

    /**
     * Measures ViewPager dimensions.
     *
     * If [LayoutParams.height] is [LayoutParams.WRAP_CONTENT], it is needed to find the
     * maximum height among its children.
     *
     * Notice that this does not allow the use of variable heights.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Any other height keeps the size computed by super.onMeasure.
        if (layoutParams.height == LayoutParams.WRAP_CONTENT) {
            var maxChildView: View? = null
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child != null && child.visibility != View.GONE) {
                    // The child's width spec removes horizontal padding but keeps the parent's
                    // mode. The height spec is passed on unchanged.
                    child.measure(
                        MeasureSpec.makeMeasureSpec(
                            MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight,
                            MeasureSpec.getMode(widthMeasureSpec)
                        ), heightMeasureSpec
                    )

                    if (maxChildView == null || child.measuredHeight > maxChildView.measuredHeight) {
                        maxChildView = child
                    }
                }
            }

            // If no child is visible, the size from super stands.
            if (maxChildView == null) {
                return
            }

            // The pager takes the tallest visible child's height plus vertical padding, and the
            // width stays as super measured it.
            val height = maxChildView.measuredHeight + paddingTop + paddingBottom

            setMeasuredDimension(measuredWidth, height)
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                lastMotionX = ev.x
                lastMotionY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                val x = ev.x
                val y = ev.y
                val xDiff = Math.abs(x - lastMotionX)
                val yDiff = Math.abs(y - lastMotionY)
                lastMotionX = x
                lastMotionY = y

                // For example, a move of 3px across and 12px down goes to the parent. Returning
                // false here skips ViewPager's own handling of that event.
                if (xDiff < yDiff) {
                    requestDisallowInterceptTouchEvent(false)
                    return false
                }
            }
        }

        // Do not let parents intercept our touch events
        requestDisallowInterceptTouchEvent(true)
        // Every other event reaches this point, including down, up and mostly horizontal moves.
        return super.onTouchEvent(ev)
    }

    fun setIndicatorColor(@ColorInt indicatorSelectColor: Int,
                          @ColorInt indicatorUnSelectColor: Int) {
        // A value of 0 means "keep the current color", so 0 itself can never be set through this
        // method.
        if (indicatorSelectColor != 0) {
            this.indicatorSelectColor = indicatorSelectColor
        }

        if (indicatorUnSelectColor != 0) {
            this.indicatorUnSelectColor = indicatorUnSelectColor
        }
        invalidate()
    }
}
