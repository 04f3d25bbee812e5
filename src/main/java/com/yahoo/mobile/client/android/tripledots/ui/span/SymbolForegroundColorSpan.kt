/*
 * A foreground color span that keeps its symbol text and records where it last sat in a Spanned.
 */
package com.yahoo.mobile.client.android.tripledots.ui.span

import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorInt

internal class SymbolForegroundColorSpan(
    @ColorInt color: Int,
    val text: String,
) : ForegroundColorSpan(color) {

    /**
     * Stays at -1..-1 until updateRangeFrom finds the span.
     */
    var range: IntRange = IntRange(-1, -1)
        private set

    fun updateRangeFrom(text: Spanned?) {
        // Null text leaves the previous range unchanged.
        text?.apply {
            // The end is exclusive. If the span is not attached, both calls return -1, which gives
            // an empty range.
            range = getSpanStart(this@SymbolForegroundColorSpan) until getSpanEnd(this@SymbolForegroundColorSpan)
        }
    }
}
