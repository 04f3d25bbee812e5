/*
 * Draws a centered row of step dots that follows a linked progress bar. setupWithViewProgressBar
 * reads the step count and current step from the bar. It also registers a listener that updates
 * the current step and redraws. Dots up to and including the current step are tinted with the
 * primary color, and the rest are drawn untinted.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.yahoo.mobile.client.android.ecshopping.core.R
import java.lang.ref.WeakReference

class ShpStepIndicator @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
    ): View(context, attrs, defStyleAttr) {

    /**
     * Weak so the indicator does not keep the bar alive; it is cleared on detach.
     */
    private var progressBar: WeakReference<ShpProgressAwareProgressBar>? = null

    private val onProgressChangedListener = object: ShpProgressAwareProgressBar.OnProgressChangedListener {

        override fun onChanged(v: View?, progress: Int) {
            currentItem = progress
            invalidate()
        }

    }

    /**
     * mutate gives this view its own drawable state, so the color filters set in onDraw do not
     * spread to other users of the same resource.
     */
    private val indicatorDrawable: Drawable = requireNotNull(
        ResourcesCompat.getDrawable(
            context.resources,
            R.drawable.shp_bg_step_indicator,
            context.theme
        )
    ).mutate()

    private val indicatorInnerWidth: Int =
        context.resources.getDimensionPixelOffset(R.dimen.shp_common_margin_l)
    private var numberOfItems: Int = 0
    private var currentItem: Int = 0

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        progressBar = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The width left over after all dots and gaps is split evenly on both sides. For example,
        // width 300, dot 10, gap 20 and three items leave 230, so the dots span 115–125, 145–155
        // and 175–185.
        var totalWidth = measuredWidth - indicatorDrawable.intrinsicWidth * numberOfItems - indicatorInnerWidth * (numberOfItems - 1)
        var left = totalWidth / 2
        var top = (measuredHeight - indicatorDrawable.intrinsicHeight) / 2
        var bottom = top + indicatorDrawable.intrinsicHeight
        var right: Int

        for (i in 0 until numberOfItems) {
            right = left + indicatorDrawable.intrinsicWidth
            indicatorDrawable.setBounds(left, top, right, bottom)

            left = right + indicatorInnerWidth

            if (i <= currentItem) {
                indicatorDrawable.setColorFilter(ResourcesCompat.getColor(resources, R.color.shp_primary, context.theme), PorterDuff.Mode.SRC_ATOP)
            } else {
                // One drawable is reused for every dot, so the tint must be cleared here or the
                // previous dot's filter would carry over.
                indicatorDrawable.clearColorFilter()
            }
            indicatorDrawable.draw(canvas)
        }
    }

    fun setupWithViewProgressBar(progressBar: ShpProgressAwareProgressBar?) {
        if (progressBar == null) {
            this.progressBar = null
        } else {
            this.progressBar = WeakReference(progressBar)
            progressBar.setOnProgressChangedListener(onProgressChangedListener)
            // A bar with max 4 gives five dots, one for each progress value from 0 through 4.
            numberOfItems = progressBar.max + 1
            currentItem = progressBar.progress
        }
    }
}
