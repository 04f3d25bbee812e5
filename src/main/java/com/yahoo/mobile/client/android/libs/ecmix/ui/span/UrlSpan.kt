package com.yahoo.mobile.client.android.libs.ecmix.ui.span

import android.text.style.URLSpan
import android.view.View

/**
 * A link span that hands its [url] to [listener] on click instead of opening it.
 */
class UrlSpan(
    url: String,
    private val listener: OnUrlSpanClickListener?
) : URLSpan(url) {

    override fun onClick(widget: View) {
        listener?.onUrlSpanClicked(url)
    }
}
