/*
 * Logs Flurry events for the seller-update chatroom carousel: a click on one channel, with its
 * position in the shown list, and the display of the carousel.
 */
package com.yahoo.mobile.client.android.ecstore.tracking

import com.yahoo.mobile.client.android.tripledots.model.TDSChannel

class StoDsChatroomCarouselTracker {
    fun logClickOnChannel(channel: TDSChannel, allChannels: List<TDSChannel>?) {
        // Channels are matched by id, so the position is -1 when the channel is missing from the
        // list and null when the list itself is null.
        val linkPosition = allChannels?.indexOfFirst {
            it.id == channel.id
        }
        val flurryParams = ECFlurryParams().apply {
            targetName = channel.creatorId
            this.linkPosition = linkPosition
        }
        FlurryTracker.logFlurryEvent("sellerupdate_card_click", flurryParams)
    }

    fun logDisplayChannels() = FlurryTracker.logFlurryEvent("sellerupdate_view_classic")
}
