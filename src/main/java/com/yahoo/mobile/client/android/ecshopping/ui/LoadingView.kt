/*
 * Fills itself with a round progress spinner and tints the spinner's indeterminate drawable with
 * the theme's shpIconHighlight colour once, at construction.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

class LoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        // With this frame as root, inflate returns the frame itself, so the lookup below searches
        // the newly added children.
        val root = View.inflate(context, R.layout.shp_view_round_progressbar, this)

        val spinner = root.findViewById<ProgressBar>(R.id.progress_bar)
        val themeColor = context.getStyledAttrs().getColor(R.attr.shpIconHighlight)
        spinner.indeterminateDrawable.setTint(themeColor)
    }
}
