/*
 * Serves as data source and listener for a chatroom carousel, passing most callbacks to three
 * delegates. Campaign extras and recommended items are loaded by the carousel delegate, while
 * channel clicks are logged with their position and then opened by the channel list delegate.
 * Header clicks start the broadcast flow through the BroadcastRoomDelegate, and recommendation
 * clicks are republished as an Event LiveData. The position comes from the list saved by
 * onDataLoaded, so clicks are only placed correctly after that callback has run.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.delegate.BroadcastRoomDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.TripleDotsCarouselViewDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.TripleDotsChannelListDelegate
import com.yahoo.mobile.client.android.ecauction.models.AucInformationOfUsers
import com.yahoo.mobile.client.android.ecauction.tracking.TripleDotsCarouselViewTracker
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.tripledots.datasource.TDSCampaignDataSource
import com.yahoo.mobile.client.android.tripledots.datasource.TDSChatroomCarouselRecommendDataSource
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.listener.TDSChatroomCarouselViewListener
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSLaunchState
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCampaign
import com.yahoo.mobile.client.android.tripledots.model.TDSRecommendedChannel
import com.yahoo.mobile.client.android.tripledots.network.TDSCancellableRequest
import com.yahoo.mobile.client.android.tripledots.uimodel.TDSCampaignMessageExtra

/**
 * Has constructor arguments, so it is built through AucChatChannelListViewModelFactory; the
 * activity is used only to build the delegates.
 */
class AucChatChannelListViewModel(
    activity: FragmentActivity,
    private val broadcastRoomDelegate: BroadcastRoomDelegate
) :
    ViewModel(), TDSChatroomCarouselRecommendDataSource, TDSChatroomCarouselViewListener, TDSCampaignDataSource {

    val channelListDelegate = TripleDotsChannelListDelegate(activity)
    /**
     * Receives viewModelScope, so any work the delegate launches in it ends with this ViewModel.
     */
    private val carouselViewDelegate =
        TripleDotsCarouselViewDelegate(activity, viewModelScope, TripleDotsCarouselViewTracker.Chat)
    private val campaignExtraMap by lazy {
        HashMap<String, TDSCampaignMessageExtra>()
    }

    /**
     * Last list passed to onDataLoaded; it stays empty until then and is read only to find click
     * positions.
     */
    private var tdsChannels: List<TDSChannel> = emptyList()
    private val _recommendationClickedEvent =
        MutableLiveData<Event<Pair<AucInformationOfUsers.UserInformation, Int>>>()
    /**
     * Read-only view of the backing LiveData for observers.
     */
    val recommendationClickedEvent: LiveData<Event<Pair<AucInformationOfUsers.UserInformation, Int>>> =
        _recommendationClickedEvent

    override fun onHeaderShown(view: View) {
    }

    override fun loadCampaignMessageExtra(
        campaignContent: TDSMessageContentCampaign,
        callback: TDSCallback<TDSCampaignMessageExtra>
    ) {
        carouselViewDelegate.loadCampaignMessageExtra(campaignContent, callback)
    }

    /**
     * Returns the delegate's request handle so the caller can cancel the load.
     */
    override fun loadRecommendedItems(callback: TDSCallback<List<TDSRecommendedChannel>>): TDSCancellableRequest {
        return carouselViewDelegate.loadRecommendedItems(callback)
    }

    override fun onChannelClicked(
        channel: TDSChannel,
        launchState: TDSLaunchState?
    ) {
        // indexOf compares with equals; a channel not in tdsChannels, for example before
        // onDataLoaded, is logged at position -1. Logging runs before the click is handled.
        carouselViewDelegate.logBroadcastChannelClicked(
            channel,
            tdsChannels.indexOf(channel)
        )
        channelListDelegate.onChannelItemClicked(channel, launchState)
    }

    override fun onCleared() {
        campaignExtraMap.clear()
        super.onCleared()
    }

    /**
     * launchState is ignored; the create flow starts first, then the click is logged.
     */
    override fun onHeaderClicked(launchState: TDSLaunchState?) {
        broadcastRoomDelegate.onCreateBroadcastClicked()
        broadcastRoomDelegate.logChannelBroadcastClicked()
    }

    override fun onRecommendationClicked(channel: TDSRecommendedChannel) {
        // Set with value rather than postValue, so the callback must run on the main thread.
        carouselViewDelegate.onRecommendationClicked(channel) { userInformation, position ->
            _recommendationClickedEvent.value = Event(userInformation to position)
        }
    }

    override fun onDataLoaded(channels: List<TDSChannel>) {
        // Keeps the given list reference rather than a copy.
        this.tdsChannels = channels
    }
}
