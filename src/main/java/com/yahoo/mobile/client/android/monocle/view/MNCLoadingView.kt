/*
 * Full-screen loading overlay. It inflates a theme-chosen layout into a ViewStub over a white
 * mask.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewStub
import android.widget.FrameLayout
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.R

class MNCLoadingView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        inflate(context, R.layout.ymnc_loading_view, this)
        findViewById<ViewStub>(R.id.ymnc_loading_view_stub).apply {
            // The layout comes from the theme's ymncLoadingLayoutRes attribute.
            layoutResource = context.getStyledAttrs().getResourceId(R.attr.ymncLoadingLayoutRes)
            inflate()
        }
        setBackgroundColor(color(R.color.ymnc_loading_white_mask))
        // Making the view clickable and focusable lets it absorb touches, so views underneath
        // cannot be tapped while it shows.
        isClickable = true
        isFocusable = true
    }
}
