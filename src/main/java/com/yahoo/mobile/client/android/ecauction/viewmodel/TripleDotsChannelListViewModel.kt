/*
 * Backs a chat channel list and its carousel: the view model serves the carousel and list UI as
 * data source and click listener, and passes each call on to a delegate. Data requests and click
 * tracking go to carouselViewDelegate, channel opens go to channelListDelegate, and header clicks
 * go to the broadcast room delegate. onDataLoaded keeps the latest channel list so later clicks
 * can be logged with their position. Recommendation clicks end as a LiveData event carrying seller
 * detail, position and callback for an observer to act on. Toast presenters come from the
 * delegated factory.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.fragment.app.FragmentActivity
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.delegate.BroadcastRoomDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.TripleDotsCarouselViewDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.TripleDotsChannelListDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.TripleDotsToastPresenterFactory
import com.yahoo.mobile.client.android.ecauction.models.AucInformationOfUsers
import com.yahoo.mobile.client.android.ecauction.models.ECBadge
import com.yahoo.mobile.client.android.ecauction.models.ECSellerDetail
import com.yahoo.mobile.client.android.ecauction.models.ECSellerInfo
import com.yahoo.mobile.client.android.ecauction.tracking.TripleDotsCarouselViewTracker
import com.yahoo.mobile.client.android.tripledots.datasource.TDSCampaignDataSource
import com.yahoo.mobile.client.android.tripledots.datasource.TDSChatroomCarouselRecommendDataSource
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.listener.TDSToastPresenterFactory
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCampaign
import com.yahoo.mobile.client.android.tripledots.model.TDSRecommendedChannel
import com.yahoo.mobile.client.android.tripledots.network.TDSCancellableRequest
import com.yahoo.mobile.client.android.tripledots.model.TDSLaunchState
import com.yahoo.mobile.client.android.tripledots.ui.TDSChatroomCarouselViewListener
import com.yahoo.mobile.client.android.tripledots.listener.TDSChatroomCarouselViewListener as CarouselViewListener
import com.yahoo.mobile.client.android.tripledots.uimodel.TDSCampaignMessageExtra
import io.reactivex.disposables.CompositeDisposable

class TripleDotsChannelListViewModel(
    activity: FragmentActivity,
    private val broadcastRoomDelegate: BroadcastRoomDelegate
) : ViewModel(),
    TDSChatroomCarouselRecommendDataSource,
    TDSChatroomCarouselViewListener,
    CarouselViewListener,
    TDSCampaignDataSource,
    TDSToastPresenterFactory by TripleDotsToastPresenterFactory() {

    private val campaignExtraMap by lazy { hashMapOf<String, TDSCampaignMessageExtra>() }
    private val compositeDisposable = CompositeDisposable()

    private var tdsChannels: List<TDSChannel> = listOf()

    val channelListDelegate = TripleDotsChannelListDelegate(activity)

    /**
     * Given viewModelScope, so coroutines the delegate starts in that scope are cancelled when
     * this view model is cleared.
     */
    private val carouselViewDelegate =
        TripleDotsCarouselViewDelegate(activity, viewModelScope, TripleDotsCarouselViewTracker.Chat)

    /**
     * The callback travels with the event so the observer can report the outcome back to whoever
     * raised the click.
     */
    private val _recommendationClickedEvent: MutableLiveData<Event<Triple<ECSellerDetail, Int, TDSCallback<Boolean>>>> =
        MutableLiveData()
    val recommendationClickedEvent: LiveData<Event<Triple<ECSellerDetail, Int, TDSCallback<Boolean>>>> =
        _recommendationClickedEvent

    override fun loadCampaignMessageExtra(
        campaignContent: TDSMessageContentCampaign,
        callback: TDSCallback<TDSCampaignMessageExtra>
    ) {
        carouselViewDelegate.loadCampaignMessageExtra(campaignContent, callback)
    }

    override fun loadRecommendedItems(callback: TDSCallback<List<TDSRecommendedChannel>>): TDSCancellableRequest =
        carouselViewDelegate.loadRecommendedItems(callback)

    override fun onChannelClicked(channel: TDSChannel, state: Any?) {
        // Position is the channel's index in the last list from onDataLoaded. Before any load, or
        // for a channel not in that list, indexOf gives -1.
        carouselViewDelegate.logBroadcastChannelClicked(channel, tdsChannels.indexOf(channel))
        // A state of any other type, or null, reaches the delegate as null.
        channelListDelegate.onChannelItemClicked(channel, state as? TDSLaunchState)
    }

    /**
     * Clears the held map and disposables before the base class runs; touching the lazy map here
     * creates it if it was never used.
     */
    override fun onCleared() {
        campaignExtraMap.clear()
        compositeDisposable.clear()
        super.onCleared()
    }

    /**
     * Replaces the list wholesale; it is only read to find click positions.
     */
    override fun onDataLoaded(channels: List<TDSChannel>) {
        this.tdsChannels = channels
    }

    /**
     * The state is ignored; the broadcast creation flow starts before the click is logged.
     */
    override fun onHeaderClicked(state: Any?) {
        broadcastRoomDelegate.onCreateBroadcastClicked()
        broadcastRoomDelegate.logChannelBroadcastClicked()
    }

    // The current carousel config takes the listener-package interface; its calls go to the
    // handlers above and below. It hands over no callback, so nothing waits for the dialog.
    override fun onChannelClicked(channel: TDSChannel, state: TDSLaunchState?) = onChannelClicked(channel, state as Any?)

    /**
     * As with the channel overload above, the cast to Any? picks the other overload; without it
     * the call would resolve to this method and recurse.
     */
    override fun onHeaderClicked(state: TDSLaunchState?) = onHeaderClicked(state as Any?)

    override fun onRecommendationClicked(channel: TDSRecommendedChannel) =
        onRecommendationClicked(channel, object : TDSCallback<Boolean> {
            override fun onSuccess(response: Boolean) {}
            override fun onFailure(throwable: Throwable) {}
        })

    override fun onHeaderShown(view: View) {
        // Do nothing
    }

    override fun onRecommendationButtonClicked(
        channel: TDSRecommendedChannel,
        isSelected: Boolean,
        callback: TDSCallback<Boolean>
    ) {
        // The carousel delegate has no recommendation button any more; nothing calls this.
    }

    override fun onRecommendationClicked(
        channel: TDSRecommendedChannel,
        callback: TDSCallback<Boolean>
    ) {
        // The delegate reports the clicked user and its position. setValue delivers at once but
        // must run on the main thread, so this depends on the delegate invoking the lambda there.
        carouselViewDelegate.onRecommendationClicked(channel) { userInformation, position ->
            _recommendationClickedEvent.value = Event(Triple(userInformation.toSellerDetail(), position, callback))
        }
    }

}

/**
 * The seller detail the older recommendation dialogs read (name, avatar, logo, follower count),
 * from the user information the carousel delegate now hands over.
 */
internal fun AucInformationOfUsers.UserInformation.toSellerDetail(): ECSellerDetail =
    ECSellerDetail(
        sellerInfo = ECSellerInfo().also {
            it.ecid = ecid
            it.title = title
            it.logoUrl = logoUrl
            // A missing follower count becomes 0.
            it.followerCount = followerCount ?: 0
        },
        badge = ECBadge(ecid = ecid, nickname = nickname, avatar = avatar)
    )
