package com.yahoo.mobile.client.android.tripledots.adapter.listener

import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble

/**
 * Events of a listing (product) bubble.
 */
interface ListingBubbleEventListener : CommonBubbleEventListener {
    fun onBubbleListingClicked(bubble: MessageBubble)

    fun onBubbleRemoveClicked(bubble: MessageBubble)

    fun onBubbleListingAddToCartClicked(bubble: MessageBubble)

    /**
     * The listing of [bubble] was shown, e.g. to count an impression.
     */
    fun onBubbleListingDataBound(bubble: MessageBubble)
}
