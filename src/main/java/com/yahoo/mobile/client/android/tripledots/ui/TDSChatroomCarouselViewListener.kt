package com.yahoo.mobile.client.android.tripledots.ui

import android.view.View
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSRecommendedChannel

/**
 * Interface for handling TDSChatroomCarousel view events and interactions.
 */
interface TDSChatroomCarouselViewListener {
    /**
     * Called when the carousel header is clicked.
     * 
     * @param state An optional object passed along with the click event.
     */
    fun onHeaderClicked(state: Any?)
    
    /**
     * Called when the carousel header is shown.
     * @param view The view that is shown with the header.
     */
    fun onHeaderShown(view: View)

    /**
     * Called when a channel is clicked in the carousel.
     * 
     * @param channel The TDSChannel object representing the clicked channel.
     * @param state An optional object passed along with the click event.
     */
    fun onChannelClicked(channel: TDSChannel, state: Any?)

    /**
     * Called when a recommendation is clicked in the carousel.
     * 
     * @param channel The TDSRecommendedChannel object representing the clicked recommendation.
     * @param callback A callback to handle the result with a Boolean value.
     */
    fun onRecommendationClicked(channel: TDSRecommendedChannel, callback: TDSCallback<Boolean>)

    /**
     * Called when a recommendation button is clicked in the carousel.
     * 
     * @param channel The TDSRecommendedChannel object representing the recommendation.
     * @param isSelected Whether the recommendation button is selected.
     * @param callback A callback to handle the result with a Boolean value.
     */
    fun onRecommendationButtonClicked(
        channel: TDSRecommendedChannel,
        isSelected: Boolean,
        callback: TDSCallback<Boolean>
    )
    /**
     * Called when carousel data is loaded.
     * 
     * @param channels A list of TDSChannel objects that have been loaded.
     */
    fun onDataLoaded(channels: List<TDSChannel>)
}
