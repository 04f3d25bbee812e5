package com.yahoo.mobile.client.android.tripledots.fragment

import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import androidx.annotation.ColorInt

/**
 * Draws the spanned text in [color], leaving size and typeface as they are.
 */
internal class ColorTextAppearanceSpan(@ColorInt private val color: Int) : CharacterStyle(), UpdateAppearance {
    override fun updateDrawState(textPaint: TextPaint) {
        textPaint.color = color
    }
}
