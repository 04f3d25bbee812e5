/*
 * Sizes a FrameLayout so that its height follows its width, with height equal to width divided by
 * ratio. The ratio comes from the aspect_ratio attribute and defaults to 1. onMeasure fixes both
 * dimensions and then lets FrameLayout measure the children against exact specs. Calling
 * setEnableMeasureByAspectRatio(false) switches back to plain FrameLayout measuring.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.yahoo.mobile.client.android.ecstore.core.R

/* This view implements the content responsive width of a rectangular shape:
 *      ______________._
 *     |   _______    | |
 *     |  |       |   | |
 *     |  |       |   | W / ratio = H
 *     |  |_______|   | |
 *     |              | -
 *     |______________|
 *     |--------------|
 */
open class StoRectangularFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var ratio = 1f
    private var isMeasureByAspectRatio = true

    init {
        context.obtainStyledAttributes(
            attrs, R.styleable.StoRectangularFrameLayout, 0, 0
        ).apply {
            ratio = getFloat(
                R.styleable.StoRectangularFrameLayout_aspect_ratio,
                ratio
            )
        }.recycle()
    }

    /* methods */
    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        if (!isMeasureByAspectRatio) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        val viewWidth = getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        // For example, a width of 300 with ratio 1.5 gives 200; a width of 301 gives 200.67, which
        // toInt truncates to 200.
        val viewHeight = (viewWidth / ratio).toInt()

        setMeasuredDimension(viewWidth, viewHeight)

        // Passing both sizes as EXACTLY makes FrameLayout measure the children against them and
        // end with the same measured size.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY)
        )
    }

    fun setEnableMeasureByAspectRatio(isMeasureByAspectRatio: Boolean) {
        this.isMeasureByAspectRatio = isMeasureByAspectRatio
    }

    fun setRatio(ratio: Float) {
        // Zero or negative values are ignored and the previous ratio is kept; no relayout is
        // requested, so the change applies on the next measure pass.
        if (ratio > 0f) this.ratio = ratio
    }
}
