/*
 * Defines a capsule button that, while being constructed, switches itself to a hollow style whose
 * border and activated text both use the auc_white color resource.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.util.AttributeSet
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color

class WhiteHollowCapsuleButton
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    CapsuleButton(context, attrs, defStyleAttr) {
    // Built lazily on first read, which happens in init; the single resolved color value is shared
    // by the border and the activated text.
    private val whiteHollowStyle by lazy {
        val auc_white = color(R.color.auc_white)
        CapsuleButton.Style.HOLLOW(borderColor = auc_white).also {
            it.activatedTextColor = auc_white
        }
    }

    init {
        updateConfigStyle(whiteHollowStyle)
    }
}
