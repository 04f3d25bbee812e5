/*
 * Draws a horizontal, page-snapping RecyclerView with a row of page-indicator dots and an optional
 * gradient mask over its bottom edge. The init block sets a linear horizontal layout manager and
 * reads styled attributes, and a PagerSnapHelper is attached once inflation finishes. On each
 * dispatchDraw the children are drawn first, then, if indicators are enabled, the mask and dots on
 * top. The highlighted dot follows the snapped child unless a forced position is set. onMeasure
 * sizes the pager to its tallest visible child, and onTouchEvent hands mostly vertical drags back
 * to the parent.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import kotlin.math.min

open class StoViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    private lateinit var indicatorDefaultDrawable: Drawable
    /**
     * Per-position indicator overrides; positions that were never set are filled in lazily with
     * the shared default drawable.
     */
    private val indicatorDrawables = mutableMapOf<Int, Drawable>()
    private var indicatorYOffset: Int
    /**
     * A negative value, -1 from init, means the highlight follows the snapped page instead of a
     * fixed index.
     */
    private var indicatorForceHighlightPosition: Int
    private var indicatorSelectColor: Int
    private var indicatorUnSelectColor: Int
    private var isSelectionIndicatorEnabled: Boolean = false
    /**
     * Touch point from the previous DOWN or MOVE event, used to get per-event movement deltas.
     */
    private var lastX: Float = 0f
    private var lastY: Float = 0f
    /**
     * Raises both the mask and the dots by this many pixels above the view's bottom edge.
     */
    private var maskBottomOffset: Int = 0
    private var spacesBetweenIndicator: Int
    private var xDistance: Float = 0f
    private var yDistance: Float = 0f
    private var enableMask: Boolean
    private val mask: Drawable
    private val maskHeight: Int

    private val pagerLayoutManager: LinearLayoutManager
    private val pagerSnapHelper: PagerSnapHelper

    /**
     * The dot count is the larger of this and the adapter's item count, so a placeholder row can
     * show before data arrives.
     */
    var indicatorMinimumCount: Int = 0

    /**
     * Y coordinate of the dots' bottom edge; for example, height 600, mask offset 0 and a 45px
     * indicator offset give 555.
     */
    private val indicatorsBottomOffset: Int
        get() {
            return height - maskBottomOffset - indicatorYOffset
        }

    val indicatorHighlightPosition: Int
        get() {
            return if (indicatorForceHighlightPosition < 0) currentPosition else indicatorForceHighlightPosition
        }

    val currentPosition: Int
        get() {
            // Adapter position of the child the snap helper would settle on, or -1 when no child
            // is laid out; -1 matches no dot, so none is highlighted.
            return pagerSnapHelper.findSnapView(pagerLayoutManager)?.let { getChildAdapterPosition(it) } ?: -1
        }

    val itemCount: Int
        get() = adapter?.itemCount ?: 0

    init {
        indicatorForceHighlightPosition = -1
        indicatorDefaultDrawable = drawable(R.drawable.sto_pager_indicator, context)
        spacesBetweenIndicator = pixelOffset(R.dimen.sto_image_pager_indicator_spaces)
        indicatorSelectColor = color(R.color.sto_white)
        indicatorUnSelectColor = color(R.color.sto_indicator_pager_color)
        indicatorYOffset = getDpInt(15)

        enableMask = true
        mask = drawable(R.drawable.sto_pager_indicator_mask, context)
        maskHeight = pixelOffset(R.dimen.sto_image_pager_mask_height)

        pagerLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        pagerSnapHelper = PagerSnapHelper()
        layoutManager = pagerLayoutManager

        // Load attributes
        context.obtainStyledAttributes(attrs, R.styleable.StoViewPager, 0, 0).apply {
            enableMask = getBoolean(R.styleable.StoViewPager_mask_layout, true)
            // Attribute values override the values set above; for example, the selected color
            // falls back to sto_blue here rather than the white set earlier.
            indicatorDefaultDrawable = getDrawable(R.styleable.StoViewPager_indicator_layout) ?: drawable(R.drawable.sto_pager_indicator)
            spacesBetweenIndicator = getDimensionPixelSize(R.styleable.StoViewPager_indicator_spaces, pixelOffset(R.dimen.sto_image_pager_indicator_spaces))
            indicatorSelectColor = getColor(R.styleable.StoViewPager_indicator_selectcolor, color(R.color.sto_blue))
            indicatorUnSelectColor = getColor(R.styleable.StoViewPager_indicator_unselectcolor, color(R.color.sto_indicator_pager_color))
            indicatorMinimumCount = getInt(R.styleable.StoViewPager_indicator_minimum_count, 0)
            indicatorYOffset = getDimensionPixelSize(R.styleable.StoViewPager_indicator_bottom_offset, getDpInt(15))
        }.recycle()
    }

    private fun drawIndicators(canvas: Canvas) {
        val itemCount = itemCount
        // With no adapter, the first dot is highlighted.
        val selectedPosition = if (adapter != null) indicatorHighlightPosition else 0
        var count = Math.max(itemCount, indicatorMinimumCount)
        // A single page gets no indicator, and neither does an empty pager.
        if(count > 1) {
            val size = indicatorDefaultDrawable.intrinsicWidth
            // Centers the row. For example, 3 dots 20px wide with 10px spaces give 80px; in a
            // 400px-wide view the first dot starts at scrollX + 160.
            val totalWidth = size * count + spacesBetweenIndicator * (count - 1)
            var offset = scrollX + (width - totalWidth) / 2
            val y = indicatorsBottomOffset
            for (i in 0 until count) {
                // Positions without an override all share one default drawable, which works
                // because each dot is bound, tinted and drawn before the next one reuses it.
                val drawable = getIndicatorDrawableAtPosition(i)
                drawable.setBounds(offset, y - size, offset + size, y)

                if (i == selectedPosition) {
                    setIndicatorColor(drawable, indicatorSelectColor)
                } else {
                    setIndicatorColor(drawable, indicatorUnSelectColor)
                }
                drawable.draw(canvas)
                offset += size + spacesBetweenIndicator
            }
        }
    }

    private fun drawableMask(canvas: Canvas) {
        // The mask spans the full width and sits directly above the bottom offset, with scrollX
        // keeping it in the visible area.
        val y = height - maskBottomOffset
        val offset = scrollX

        mask.setBounds(offset, y - maskHeight, offset + width, y)
        mask.draw(canvas)
    }

    /**
     * EXACTLY keeps the parent's size; otherwise the tallest child's height is used, clamped by an
     * AT_MOST limit. For example, AT_MOST 300 with a 420px child gives 300.
     */
    private fun measureHeight(measureSpec: Int, firstHeight: View?): Int {
        var result = MeasureSpec.getSize(measureSpec)
        val mode = MeasureSpec.getMode(measureSpec)
        if (mode != MeasureSpec.EXACTLY) {
            result = firstHeight?.measuredHeight ?: 0
            if (mode == MeasureSpec.AT_MOST) {
                result = min(result, MeasureSpec.getSize(measureSpec))
            }
        }
        return result
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Children are drawn first so that the mask and dots are painted on top of the pages.
        super.dispatchDraw(canvas)

        if (isSelectionIndicatorEnabled) {
            if (enableMask) {
                drawableMask(canvas)
            }
            drawIndicators(canvas)
        }
    }

    fun enableSelectionIndicator(enabled: Boolean) {
        isSelectionIndicatorEnabled = enabled
        invalidate()
    }

    fun getIndicatorDrawableAtPosition(position: Int): Drawable {
        return indicatorDrawables[position] ?: indicatorDefaultDrawable.also { indicatorDrawables[position] = it }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Snapping is attached only here, so it applies to pagers inflated from a layout.
        pagerSnapHelper.attachToRecyclerView(this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The first pass lets RecyclerView lay out its children so that they exist to be measured
        // below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val myWidthSize = MeasureSpec.getSize(widthMeasureSpec)
        val myWidthMode = MeasureSpec.getMode(widthMeasureSpec)

        val childWidthSize = myWidthSize - paddingLeft - paddingRight
        val childWidthMode: Int
        val childWidthSpec: Int
        if (myWidthMode == MeasureSpec.UNSPECIFIED) {
            childWidthMode = MeasureSpec.UNSPECIFIED
            childWidthSpec = MeasureSpec.makeMeasureSpec(childWidthSize, childWidthMode)
        } else {
            childWidthMode = myWidthMode
            childWidthSpec = MeasureSpec.makeMeasureSpec(childWidthSize, childWidthMode)
        }

        var maxItemHeight: View? = null

        val childCount = childCount
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child != null && child.visibility != GONE) {
                // Each visible child is measured with the parent's height spec so that the tallest
                // one can set the pager height.
                child.measure(childWidthSpec, heightMeasureSpec)

                if (maxItemHeight == null || child.measuredHeight > maxItemHeight.measuredHeight) {
                    maxItemHeight = child
                }
            }
        }

        if (maxItemHeight != null) {
            var measuredHeightSize = measureHeight(heightMeasureSpec, maxItemHeight)
            var heightMode = MeasureSpec.getMode(heightMeasureSpec)

            // A positive height under UNSPECIFIED becomes EXACTLY so that the second pass keeps
            // the child-derived height.
            if (measuredHeightSize > 0 && heightMode == MeasureSpec.UNSPECIFIED) {
                heightMode = MeasureSpec.EXACTLY
            }
            val heightSpec = MeasureSpec.makeMeasureSpec(measuredHeightSize, heightMode)

            super.onMeasure(widthMeasureSpec, heightSpec)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                yDistance = 0f
                xDistance = yDistance
                lastX = ev.x
                lastY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                val curX = ev.x
                val curY = ev.y
                xDistance = Math.abs(curX - lastX)
                yDistance = Math.abs(curY - lastY)
                lastX = curX
                lastY = curY

                // When the drag is more vertical than horizontal, the parent may intercept, for
                // example to scroll vertically, and this event is not consumed.
                if (xDistance < yDistance) {
                    this.requestDisallowInterceptTouchEvent(false)
                    return false
                }
            }
        }
        // DOWN and horizontal moves stop ancestors from stealing the gesture before RecyclerView
        // handles it.
        this.requestDisallowInterceptTouchEvent(true)
        return super.onTouchEvent(ev)
    }

    /**
     * Changes only the selected-dot color; unselected dots keep their color.
     */
    fun setIndicatorColor(color: Int) {
        indicatorSelectColor = color
        invalidate()
    }

    fun setMaskBottomOffset(bottomOffset: Int) {
        maskBottomOffset = bottomOffset
        invalidate()
    }

    private fun setIndicatorColor(indicator: Drawable, color: Int) {
        // Layered indicators get only their indicator_foreground gradient recolored, which leaves
        // any other layers untouched; any other drawable is tinted as a whole with SRC_ATOP.
        if (indicator is LayerDrawable) {
            val foreground = indicator.findDrawableByLayerId(R.id.indicator_foreground)
            if (foreground is GradientDrawable) {
                foreground.setColor(color)
                return
            }
        }
        indicator.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    }

    fun setIndicatorDrawableAtPosition(position: Int, drawable: Drawable) {
        indicatorDrawables[position] = drawable
    }

    /**
     * Nothing is invalidated here, so the new highlight appears on the next redraw.
     */
    fun setIndicatorForceHighlightPosition(position: Int) {
        indicatorForceHighlightPosition = position
    }
}
