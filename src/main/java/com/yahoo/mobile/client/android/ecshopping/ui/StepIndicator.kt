/*
 * Draws a centred row of step dots, tinting each dot up to the current step with the primary
 * colour and leaving the rest untinted. setupWithViewProgressBar copies the step count and current
 * step from a ProgressAwareProgressBar and registers a listener on it. That listener then updates
 * the current step and redraws on every progress change.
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

/**
 * This class is a view that indicates current page within the step system.
 */
internal class StepIndicator @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val indicatorInnerWidth = context.resources.getDimensionPixelOffset(R.dimen.shp_common_margin_l)
    private val onProgressChangedListener = object : ProgressAwareProgressBar.OnProgressChangedListener {
        override fun onChanged(progressView: View?, progress: Int) {
            currentItem = progress
            invalidate()
        }
    }
    /**
     * Mutated so the colour filters set in onDraw stay on this instance rather than on a drawable
     * shared through resources. One drawable is reused for every dot, with its bounds and filter
     * reset each time.
     */
    private val indicatorDrawable: Drawable = requireNotNull(ResourcesCompat.getDrawable(context.resources, R.drawable.shp_bg_step_indicator, context.theme)).mutate()

    private var currentItem = 0
    private var numberOfItems = 0
    private var progressBar: WeakReference<ProgressAwareProgressBar>? = null

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        progressBar = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val paddingInnerTotal = indicatorInnerWidth * (numberOfItems - 1)
        // Centres the row of dots plus the gaps between them. For example, width 300, dot 20, gap
        // 10 and 3 steps give (300 - 60 - 20) / 2 = 110, so the dots span 110-130, 140-160 and
        // 170-190.
        var startLeft = (measuredWidth - indicatorDrawable.intrinsicWidth * numberOfItems - paddingInnerTotal) / 2
        val startTop = (measuredHeight - indicatorDrawable.intrinsicHeight) / 2
        val startBottom = startTop + indicatorDrawable.intrinsicHeight

        for (i in 0 until numberOfItems) {
            val startRight = startLeft + indicatorDrawable.intrinsicWidth
            indicatorDrawable.setBounds(startLeft, startTop, startRight, startBottom)
            startLeft = startRight + indicatorInnerWidth
            // Steps at or before the current one are tinted, so progress 0 shows one highlighted
            // dot.
            if (i <= currentItem) {
                indicatorDrawable.setColorFilter(ResourcesCompat.getColor(resources, R.color.shp_primary, context.theme), PorterDuff.Mode.SRC_ATOP)
            } else {
                indicatorDrawable.clearColorFilter()
            }
            indicatorDrawable.draw(canvas)
        }
    }

    /**
     * Hook this up with the progress bar view.
     *
     * @param progressBar The progress bar view
     */
    fun setupWithViewProgressBar(progressBar: ProgressAwareProgressBar?) {
        if (progressBar == null) {
            this.progressBar = null
        } else {
            this.progressBar = WeakReference(progressBar)
            progressBar.setOnProgressChangedListener(onProgressChangedListener)
            numberOfItems = progressBar.max + 1 // For progress max = 0, it means there is 1 step in total
            // Only progress is tracked afterwards, so a later change to max needs another setup
            // call to change the dot count.
            currentItem = progressBar.progress
        }
    }
}
