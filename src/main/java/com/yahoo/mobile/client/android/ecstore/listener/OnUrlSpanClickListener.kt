package com.yahoo.mobile.client.android.ecstore.listener

/** Interface definition of a callback to be invoked after clicking on a [URLSpan] */
interface OnUrlSpanClickListener {
    /**
     * Gets the raw URL string of the span that was clicked.
     */
    fun onUrlSpanClicked(url: String)
}
