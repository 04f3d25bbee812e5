/*
 * Inflates a round progress bar layout into a frame and tints its indeterminate spinner with the
 * theme's shpIconHighlight color.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

/**
 * Reusable loading spinner
 */
class ShpLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    init {
        val view = View.inflate(context, R.layout.shp_view_round_progressbar, this)
        // The tint color is resolved from the context's styled attributes once, when the view is
        // built.
        view.findViewById<ProgressBar>(R.id.progress_bar).indeterminateDrawable.setTint(context.getStyledAttrs().getColor(R.attr.shpIconHighlight))
    }
}
