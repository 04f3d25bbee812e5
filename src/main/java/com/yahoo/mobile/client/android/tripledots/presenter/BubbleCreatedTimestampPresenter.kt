/*
 * Applies a created-timestamp spec to a TextView, copying its visibility and text.
 */
package com.yahoo.mobile.client.android.tripledots.presenter

import android.widget.TextView
import androidx.core.view.isVisible

class BubbleCreatedTimestampPresenter(private val spec: BubbleCreatedTimestampPresenterSpec) {
    fun bindTo(view: TextView) {
        view.isVisible = spec.isVisible
        view.text = spec.text
    }
}
