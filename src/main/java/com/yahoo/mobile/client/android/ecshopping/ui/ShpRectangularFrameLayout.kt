/*
 * Frame layout that by default derives its height from its measured width and a width-to-height
 * ratio read from the aspect_ratio attribute (1 if unset), then measures its children against that
 * exact size. With the mode turned off, the parent's specs go straight to FrameLayout.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.yahoo.mobile.client.android.ecshopping.core.R

/**
 * FrameLayout that supports measurements via aspect ratio.
 *
 * View contents with intrinsic sizes like Images/TextViews can set this in the xml layouts.
 */
class ShpRectangularFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Ratio of width / height which we would like to measure
     */
    private var ratio = 1.0f
    /**
     * Neither this flag's setter nor setRatio requests a layout, so changes apply on the next
     * measure pass.
     */
    private var measureByAspectRatio = true

    init {
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.ESRectangularFrameLayout, defStyleAttr, 0
        )
        ratio = typedArray.getFloat(R.styleable.ESRectangularFrameLayout_aspect_ratio, ratio)
        typedArray.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (measureByAspectRatio) {
            val width: Int = getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
            // Height is width divided by ratio, truncated; e.g. width 300 with ratio 1.5 gives
            // 200.
            var height: Int = (width / ratio).toInt()
            setMeasuredDimension(width, height)
            val newWidthMeasureSpec: Int =
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
            val newHeightMeasureSpec: Int =
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            // Exact specs make FrameLayout lay out its children inside the computed box.
            super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    fun setEnableMeasureByAspectRatio(isEnabled: Boolean) {
        measureByAspectRatio = isEnabled
    }

    fun setRatio(ratio: Float) {
        // Zero or negative ratios are ignored, which keeps the division in onMeasure finite and
        // positive.
        if (ratio > 0) {
            this.ratio = ratio
        }
    }
}
