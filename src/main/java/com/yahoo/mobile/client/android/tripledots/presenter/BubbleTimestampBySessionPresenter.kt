/*
 * Copies a session-timestamp spec onto a text view, setting the text even while the view is
 * hidden.
 */
package com.yahoo.mobile.client.android.tripledots.presenter

import android.widget.TextView
import androidx.core.view.isVisible

class BubbleTimestampBySessionPresenter(private val spec: BubbleSessionTimestampPresenterSpec) {
    fun bindTo(view: TextView) {
        view.isVisible = spec.isVisible
        view.text = spec.text
    }
}
