package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Layout of the flashing campaign image on the discovery stream.
 */
class FlashingImageLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Stops the flashing animation of this layout.
     */
    fun cancelAnimation() {
        animate().cancel()
        clearAnimation()
    }
}
