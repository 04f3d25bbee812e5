package com.yahoo.mobile.client.android.tripledots.model

/**
 * What a long press on a channel of the channel list may offer.
 */
enum class TDSChannelListAction {
    HIDE;

    companion object {
        val defaultActionSet: Set<TDSChannelListAction> = setOf(HIDE)
    }
}
