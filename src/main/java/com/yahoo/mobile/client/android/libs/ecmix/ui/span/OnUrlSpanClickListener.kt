package com.yahoo.mobile.client.android.libs.ecmix.ui.span

/**
 * A listener for url span click events.
 */
fun interface OnUrlSpanClickListener {

    /**
     * Invoked when the user clicks a URL span.
     *
     * @param url a plain string format url, such as "https://www.example.com/"
     */
    fun onUrlSpanClicked(url: String)
}
