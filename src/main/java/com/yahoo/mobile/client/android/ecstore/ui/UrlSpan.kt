/*
 * Clickable text span whose tap passes its stored URL to the optional listener; with no listener,
 * the tap does nothing.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.text.style.ClickableSpan
import android.view.View
import com.yahoo.mobile.client.android.ecstore.listener.OnUrlSpanClickListener

/**
 * A style span for URL with an OnClickListener
 */
class UrlSpan(private val url: String,
              private val listener: OnUrlSpanClickListener? = null) : ClickableSpan() {
    override fun onClick(widget: View) {
        listener?.onUrlSpanClicked(url)
    }
}
