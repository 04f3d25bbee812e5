package com.yahoo.mobile.client.android.tripledots.listener

import android.view.View
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSLaunchState
import com.yahoo.mobile.client.android.tripledots.model.TDSRecommendedChannel

/**
 * Launch state is nullable for both channel and header clicks, so handlers must cope with no
 * state. Recommended channels arrive as a separate type from regular channels.
 */
interface TDSChatroomCarouselViewListener {
    /**
     * Handles the interactions when the user clicks on a chat room channel item
     * @param channel The clicked channel
     * @param state The launch state of the channel
     */
    fun onChannelClicked(channel: TDSChannel, state: TDSLaunchState?)

    /**
     * Handles the interactions when the user clicks on the header
     * @param state The launch state
     */
    fun onHeaderClicked(state: TDSLaunchState?)

    /**
     * On header view shown event
     * @param view The header view to show
     */
    fun onHeaderShown(view: View)

    /**
     * Handles the interactions when the user clicks on a recommended channel
     * @param channel The recommended channel
     */
    fun onRecommendationClicked(channel: TDSRecommendedChannel)

    /**
     * Callback when data is loaded for the Carousel view
     * @param channels The loaded channels
     */
    fun onDataLoaded(channels: List<TDSChannel>)
}
