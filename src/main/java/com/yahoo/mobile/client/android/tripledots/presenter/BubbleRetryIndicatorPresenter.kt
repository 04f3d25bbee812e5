/*
 * Shows or hides the retry icon of a bubble from its spec and changes nothing else.
 */
package com.yahoo.mobile.client.android.tripledots.presenter

import android.widget.ImageView
import androidx.core.view.isVisible

class BubbleRetryIndicatorPresenter(private val spec: BubbleRetryIndicatorPresenterSpec) {
    fun bindTo(view: ImageView) {
        view.isVisible = spec.isVisible
    }
}
