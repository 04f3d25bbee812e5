/*
 * Draws one dot per page of a bound ViewPager or ViewPager2, centered in the view. The current
 * page's dot is filtered with the highlight color and the rest with the inactive color. Styled
 * attributes are read once at construction to choose the dot drawable, the gap width and the
 * colors. Binding a pager installs a matching mediator. The mediator reports page count and
 * current index, and it calls onRefreshIndicators, which invalidates the view so onDraw queries it
 * again. Detaching from the window drops the mediator, so nothing is drawn until a pager is bound
 * again.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.viewpagerindicator

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.StyleableRes
import androidx.core.graphics.drawable.DrawableCompat
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.ecshopping.core.R as CoreR

/**
 * Custom indicator view to show navigation dots for ViewPager.
 */
class ViewPagerIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes),
    PagerIndicatorMediator.IndicatorRefreshListener {

    /**
     * Null until a setup method is called; onDraw draws nothing while it is null.
     */
    private var pagerIndicatorMediator: PagerIndicatorMediator<*>? = null

    /**
     * Custom indicator drawable set to this view.
     */
    private var indicatorDrawable: Drawable? = null

    /**
     * Custom gap width between indicators.
     */
    private var indicatorGapWidth: Int =
        pixelOffset(R.dimen.ymnc_item_multiimage_indicator_separator_width)

    /**
     * Color for indicator highlights.
     */
    @ColorInt
    private var highlightColor: Int = color(
        id = CoreR.color.shp_primary
    )

    /**
     * Color for indicator unselected color.
     */
    @ColorInt
    protected var indicatorUnSelectColor: Int = 0

    /**
     * Runs after the property initializers above, so the XML values read here overwrite their
     * defaults.
     */
    init {
        initView(context, attrs)
    }

    /**
     * Render dot indicators based on the number of pagers.
     */
    private fun drawDotIndicators(canvas: Canvas, numberOfItems: Int, currentItem: Int) {
        // Without a drawable no dots are drawn, whatever the page count.
        indicatorDrawable ?: return

        // calculate init x based on center of indicator
        val allIndicatorsWitdh = indicatorDrawable!!.intrinsicWidth * numberOfItems +
            indicatorGapWidth * (numberOfItems - 1)
        // Example: three 10px dots with a 5px gap span 3*10 + 2*5 = 40px, so in a 100px wide view
        // the first dot starts at x = (100 - 40) / 2 = 30.
        var drawX = (measuredWidth - allIndicatorsWitdh) / 2
        // Centered vertically on the drawable's intrinsic height.
        val drawY = (measuredHeight - indicatorDrawable!!.intrinsicHeight) / 2

        for (i in 0 until numberOfItems) {
            // One drawable instance is reused for every dot, so its bounds and color filter are
            // reset on each pass before drawing.
            indicatorDrawable!!.setBounds(
                drawX,
                drawY,
                drawX + indicatorDrawable!!.intrinsicWidth,
                drawY + indicatorDrawable!!.intrinsicHeight
            )
            // Steps one dot width plus the gap; with the numbers above, the dots start at 30, 45
            // and 60.
            drawX += indicatorDrawable!!.intrinsicWidth + indicatorGapWidth
            // If currentItem matches no index, for example when there are no pages, no dot gets
            // the highlight color.
            if (i == currentItem) {
                indicatorDrawable!!.setColorFilter(
                    highlightColor, PorterDuff.Mode.SRC_ATOP
                )
            } else {
                indicatorDrawable!!.setColorFilter(
                    indicatorUnSelectColor, PorterDuff.Mode.SRC_ATOP
                )
            }
            indicatorDrawable!!.draw(canvas)
        }
    }

    /**
     * Parse colors from attributes.
     */
    @ColorInt
    private fun getAttributeColor(typedArray: TypedArray, @StyleableRes styleableRes: Int): Int {
        val value = TypedValue()
        typedArray.getValue(styleableRes, value)
        // Returns the sentinel when the attribute is absent, so callers keep their existing value.
        return typedArray.getColor(styleableRes, NO_VALUE_HAS_SET)
    }

    /**
     * Parse dimens from attributes.
     */
    private fun getAttributeDimension(typedArray: TypedArray, @StyleableRes styleableRes: Int): Int {
        // The same sentinel lets an unset gap keep the default from the dimension resource.
        return typedArray.getDimensionPixelSize(styleableRes, NO_VALUE_HAS_SET)
    }

    /**
     * Parse drawable from attributes.
     */
    private fun getAttributeDrawable(typedArray: TypedArray, @StyleableRes styleableRes: Int): Drawable? {
        return typedArray.getDrawable(styleableRes)
    }

    /**
     * Initialize and parse attributes from XML.
     */
    private fun initAttributes(context: Context, typedArray: TypedArray) {
        getAttributeDrawable(
            typedArray,
            CoreR.styleable.ViewPagerIndicator_indicatorDrawable
        )?.let {
            // mutate gives this view its own drawable state, so tint and color filter changes here
            // do not alter other drawables loaded from the same resource.
            indicatorDrawable = it.mutate()
        } ?: run {
            // Falls back to the default dot drawable when the attribute is not set.
            indicatorDrawable = drawable(id = R.drawable.ymnc_pager_indicator, context = context)
                .mutate()
        }

        val indicatorSpacing = getAttributeDimension(
            typedArray,
            CoreR.styleable.ViewPagerIndicator_indicatorGapWidth
        )
        if (indicatorSpacing != NO_VALUE_HAS_SET) {
            indicatorGapWidth = indicatorSpacing
        }

        // Applied only as a tint on the drawable; drawDotIndicators never reads this value.
        val normalColor = getAttributeColor(typedArray, CoreR.styleable.ViewPagerIndicator_normalColor)
        if (normalColor != NO_VALUE_HAS_SET) {
            indicatorDrawable?.let { drawable ->
                DrawableCompat.setTint(drawable, normalColor)
            }
        }

        val highlightColor =
            getAttributeColor(typedArray, CoreR.styleable.ViewPagerIndicator_highlightColor)
        if (highlightColor != NO_VALUE_HAS_SET) {
            this.highlightColor = highlightColor
        }
        // The unselected color always comes from the theme attribute, never from this view's XML
        // attributes.
        indicatorUnSelectColor = context.getStyledAttrs().getColor(CoreR.attr.shpIconInactive)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        context.obtainStyledAttributes(
            attrs,
            CoreR.styleable.ViewPagerIndicator
        ).apply {
            initAttributes(context, this)
            // The TypedArray must not be read after recycle, so all parsing happens before this
            // line.
            recycle()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching clears the mediator's references to this view and to its pager; a setup call
        // is needed to show dots again.
        this.pagerIndicatorMediator?.detach()
        this.pagerIndicatorMediator = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val adapter = pagerIndicatorMediator
        // Returning before drawing leaves the view blank while no mediator is bound.
        val pageCount = adapter?.getPageCounts() ?: return
        drawDotIndicators(canvas, pageCount, adapter.getCurrentPageIndex())
    }

    /**
     * Refresh indicators when view pagers triggers pages changing.
     */
    override fun onRefreshIndicators() {
        // invalidate schedules onDraw, which reads a fresh count and index from the mediator.
        invalidate()
    }

    /**
     * Bind a ViewPager to handle indicator interactions with pager.
     */
    fun setupWithViewPager(viewPager: ViewPager?) {
        // The old mediator is detached first, so its callbacks stop reaching this view.
        pagerIndicatorMediator?.detach()
        pagerIndicatorMediator = ViewPagerIndicatorMediator(this).apply {
            setupWithPager(viewPager)
        }
    }

    /**
     * Bind a ViewPager2 to handle indicator interactions with pager.
     */
    fun setupWithViewPager2(viewPager: ViewPager2?) {
        pagerIndicatorMediator?.detach()
        // Only one pager drives the dots at a time; binding either pager type replaces the whole
        // mediator.
        pagerIndicatorMediator = ViewPager2IndicatorMediator(this).apply {
            setupWithPager(viewPager)
        }
    }

    companion object {
        /**
         * Sentinel for an unset attribute; the parsers return it as their default, so
         * initAttributes keeps the existing value.
         */
        private const val NO_VALUE_HAS_SET = Int.MAX_VALUE
    }
}
