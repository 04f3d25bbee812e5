package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.util.AttributeSet

/**
 * A [URLImageView] kept at a 3:1 (width:height) aspect ratio: the free side follows the other.
 */
class ThreeOneImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : URLImageView(context, attrs) {

    init {
        setViewAspectRatio(1F / 3F)
    }
}
