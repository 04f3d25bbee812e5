/*
 * Shows or hides the download icon of a bubble as its spec says; nothing else changes.
 */
package com.yahoo.mobile.client.android.tripledots.presenter

import android.widget.ImageView
import androidx.core.view.isVisible

class BubbleDownloadIconPresenter(private val spec: BubbleDownloadIconPresenterSpec) {
    fun bindTo(view: ImageView) {
        view.isVisible = spec.isVisible
    }
}
