/*
 * A ClickableSpan that forwards clicks to an optional listener. It draws its text with a fixed
 * color and size, and underlines it only when needUnderLine is set, which defaults to false.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class ClickableString @JvmOverloads constructor(
    private val listener: View.OnClickListener?,
    private val textColor: Int,
    private val textSize: Float,
    private val needUnderLine: Boolean = false
) : ClickableSpan() {

    override fun onClick(v: View) {
        listener?.onClick(v)
    }

    /**
     * This replaces the default link styling, so the span's color, size and underline come only
     * from the constructor values.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.color = textColor
        ds.isUnderlineText = needUnderLine
        ds.textSize = textSize
    }
}
