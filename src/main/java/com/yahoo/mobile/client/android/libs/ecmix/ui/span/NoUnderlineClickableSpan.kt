/*
 * Base for clickable text spans; drawing skips ClickableSpan's default link color and underline.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui.span

import android.text.TextPaint
import android.text.style.ClickableSpan

internal abstract class NoUnderlineClickableSpan : ClickableSpan() {

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
    }
}
