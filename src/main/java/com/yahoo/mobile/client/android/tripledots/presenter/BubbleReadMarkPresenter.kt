/*
 * Binds a read-mark spec to a text view. The text is set only while the mark is visible, so a
 * hidden view keeps its old text.
 */
package com.yahoo.mobile.client.android.tripledots.presenter

import android.widget.TextView
import androidx.core.view.isVisible
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R

class BubbleReadMarkPresenter(private val spec: BubbleReadMarkPresenterSpec) {
    fun bindTo(view: TextView) {
        view.isVisible = spec.isVisible
        if (spec.isVisible) {
            view.text = string(R.string.tds_message_bubble_read_mark)
        }
    }
}
