/*
 * Adds a helper that makes the first occurrence of a phrase in a TextView's current text
 * clickable, forwarding taps to the given listener.
 */
@file:JvmName("MNCPoweredByFeebeeViewKt")

package com.yahoo.mobile.client.android.monocle.pricecomparison.view

import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

fun TextView.makeLink(linkText: String, listener: View.OnClickListener) {
    val spannableString = SpannableString(text)
    val clickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            listener.onClick(widget)
        }
    }
    val startIndex = text.toString().indexOf(linkText)
    // When the phrase is absent, no span is set, yet the text is still replaced as spannable and
    // link movement is still enabled.
    if (startIndex != -1) {
        spannableString.setSpan(
            clickableSpan,
            startIndex,
            startIndex + linkText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    // Without LinkMovementMethod, touches would never reach ClickableSpan.onClick.
    movementMethod = LinkMovementMethod.getInstance()
    setText(spannableString, TextView.BufferType.SPANNABLE)
}
