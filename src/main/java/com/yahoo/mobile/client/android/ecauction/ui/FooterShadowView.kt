/*
 * Draws a thin footer shadow strip: once attached, the view applies a shadow drawable, stretches
 * to full parent width, takes its height from a dimension resource and dims itself to 20% opacity.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import com.yahoo.mobile.client.android.ecauction.core.R

@StabilityInferred(parameters = 1)
class FooterShadowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        background = ContextCompat.getDrawable(context, R.drawable.auc_background_footer_shadow)
        // The parent has assigned layout params by the time the view is attached, so they can be
        // edited here and reassigned to request a new layout.
        val layoutParams = layoutParams
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = resources.getDimensionPixelOffset(R.dimen.common_space_4)
        setLayoutParams(layoutParams)
        alpha = 0.2f
    }
}
