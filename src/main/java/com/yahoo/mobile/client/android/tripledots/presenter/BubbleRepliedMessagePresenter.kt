/*
 * Passes the reply spec and the sender side to the reply view. A null spec leaves the view
 * untouched, and visibility is not set here.
 */
package com.yahoo.mobile.client.android.tripledots.presenter

import com.yahoo.mobile.client.android.tripledots.ui.ReplyMessageView

internal class BubbleRepliedMessagePresenter(private val spec: BubbleRepliedMessagePresenterSpec) {
    fun bindTo(view: ReplyMessageView) {
        spec.uiSpec?.let { view.setUiSpec(it, spec.isSentByMe) }
    }
}
