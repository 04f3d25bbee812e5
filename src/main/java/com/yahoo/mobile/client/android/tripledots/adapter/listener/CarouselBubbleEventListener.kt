package com.yahoo.mobile.client.android.tripledots.adapter.listener

import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble

/**
 * Events of a carousel bubble.
 */
interface CarouselBubbleEventListener : CommonBubbleEventListener {
    /**
     * A card or button of the carousel with a link was clicked.
     */
    fun onBubbleEventButtonClicked(actionUrl: String, linkId: String?, messageId: String?)
}
