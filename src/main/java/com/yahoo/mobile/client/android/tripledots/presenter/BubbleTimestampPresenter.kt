/*
 * Copies a bubble timestamp spec onto a text view; the text is set even when the view is hidden.
 */
package com.yahoo.mobile.client.android.tripledots.presenter

import android.widget.TextView
import androidx.core.view.isVisible

class BubbleTimestampPresenter(private val spec: BubbleTimestampPresenterSpec) {
    fun bindTo(view: TextView) {
        view.isVisible = spec.isVisible
        view.text = spec.text
    }
}
