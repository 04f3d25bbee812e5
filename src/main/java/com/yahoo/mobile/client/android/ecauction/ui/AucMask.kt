package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

/**
 * A translucent dark layer laid over the content while a drop-down is open. It takes the touches
 * that reach it, so the content under it cannot be used until it is hidden.
 */
class AucMask @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    init {
        setBackgroundColor(Color.argb(MASK_ALPHA, 0, 0, 0))
        isClickable = true
    }

    private companion object {
        const val MASK_ALPHA = 0x80
    }
}
