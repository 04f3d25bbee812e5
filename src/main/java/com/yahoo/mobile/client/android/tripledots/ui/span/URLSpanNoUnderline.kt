/*
 * Swaps every URL span in a piece of text for a subclass drawn without an underline, keeping each
 * link's URL and position.
 */
package com.yahoo.mobile.client.android.tripledots.ui.span

import android.text.SpannableString
import android.text.TextPaint
import android.text.style.URLSpan
import android.widget.TextView

internal fun TextView.removeLinksUnderline() {
    text = text.removeURLSpanUnderlines()
}

internal fun CharSequence.removeURLSpanUnderlines(): SpannableString {
    // Works on a copy, so the caller's sequence is left as it was.
    val stylesSpannable = SpannableString(this)
    stylesSpannable.getSpans(0, stylesSpannable.length, URLSpan::class.java).forEach {
        val start = stylesSpannable.getSpanStart(it)
        val end = stylesSpannable.getSpanEnd(it)
        stylesSpannable.removeSpan(it)
        // Flag 0 is used here instead of the removed span's original flags.
        stylesSpannable.setSpan(URLSpanNoUnderline(it.url), start, end, 0)
    }
    return stylesSpannable
}

/**
 * A link span drawn in the link color but without the underline.
 */
internal class URLSpanNoUnderline(url: String?) : URLSpan(url) {
    override fun updateDrawState(ds: TextPaint) {
        // The parent sets the link color and underline first; the underline is then turned off, so
        // the color stays.
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
