package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.util.AttributeSet

/**
 * A [URLImageView] kept at a 4:3 (width:height) aspect ratio: the free side follows the other.
 */
class FourThreeImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : URLImageView(context, attrs) {

    init {
        setViewAspectRatio(3F / 4F)
    }
}
