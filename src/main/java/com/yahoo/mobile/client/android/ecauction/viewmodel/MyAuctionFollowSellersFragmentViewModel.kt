/*
 * Pages the user's followed-seller rows and converts each one into the row type this screen's
 * adapter binds. The paged flow is cached in viewModelScope, so loaded pages survive configuration
 * changes. The view model also listens for seller row clicks, live host clicks and follow status
 * results. Each of these callbacks wraps its payload in an Event and posts it to its own LiveData,
 * which the fragment observes. The follow button click callback posts nothing and only logs a
 * tracking event.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map

import com.yahoo.mobile.client.android.ecauction.adapters.AucFollowedSellersPagingListAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.FollowedSellersPagingListAdapter
import com.yahoo.mobile.client.android.ecauction.delegate.AbstractFollowEventDelegate
import com.yahoo.mobile.client.android.ecauction.models.ECBadge
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost
import com.yahoo.mobile.client.android.ecauction.models.ECSellerDetail
import com.yahoo.mobile.client.android.ecauction.models.ECSellerInfo
import com.yahoo.mobile.client.android.ecauction.models.repositories.FollowedSellersRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.LiveRepository
import com.yahoo.mobile.client.android.ecauction.tasks.FollowedSellersPagingSource
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.ui.FollowCapsuleButton

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The view model implements the live host listener, the seller click listener and the follow event
 * listener itself, so the fragment can pass this one instance to the adapter and to the follow
 * buttons.
 */
internal class MyAuctionFollowSellersFragmentViewModel(
    private val followedSellersRepository: FollowedSellersRepository,
    private val liveRepository: LiveRepository
) : ViewModel(),
    FollowedSellersPagingListAdapter.FollowLiveHostContainerViewHolder.LiveHostsEventListener,
    FollowedSellersPagingListAdapter.FollowSellerViewHolder.FollowSellerClickListener,
    AbstractFollowEventDelegate.OnFollowEventListener<ECSellerInfo> {

    /**
     * Only onViewAllLiveHostsClicked posts here, and its payload is Unit because the tap carries
     * no data.
     */
    private val _viewAllLiveHostsClickEventLiveData = MutableLiveData<Event<Unit>>()
    val viewAllLiveHostsClickEventLiveData: LiveData<Event<Unit>> = _viewAllLiveHostsClickEventLiveData

    /**
     * Only onLiveHostClicked posts here, with the tapped host.
     */
    private val _followLiveHostClickEventLiveData = MutableLiveData<Event<ECLiveHost>>()
    val followLiveHostClickEventLiveData: LiveData<Event<ECLiveHost>> = _followLiveHostClickEventLiveData

    /**
     * Only onFollowSellerClicked posts here, with the seller of the tapped row.
     */
    private val _followSellerClickEventLiveData = MutableLiveData<Event<ECSellerInfo>>()
    val followSellerClickEventLiveData: LiveData<Event<ECSellerInfo>> = _followSellerClickEventLiveData

    private val _followButtonClickEventLiveData = MutableLiveData<Event<FollowStatus>>()
    val followButtonClickEventLiveData = _followButtonClickEventLiveData

    /**
     * This receives a value only when a follow request succeeds for non-null seller data, so
     * observers never see failed attempts.
     */
    private val _followStatusChangedEventLiveData = MutableLiveData<Event<FollowStatus>>()
    val followStatusChangedEventLiveData: LiveData<Event<FollowStatus>> = _followStatusChangedEventLiveData

    /**
     * Each page holds 20 rows, and the first load is also 20 rather than the Paging default of 3 ×
     * pageSize = 60. Every emitted PagingData is mapped through toFollow. cachedIn makes a
     * collector that arrives after a rotation reuse the loaded pages instead of restarting from
     * page one.
     */
    val pageFlow: Flow<PagingData<FollowedSellersPagingListAdapter.Follow>> = Pager(
        config = PagingConfig(pageSize = 20, enablePlaceholders = false, initialLoadSize = 20),
        pagingSourceFactory = { getPagingSource() }
    ).flow.map { data -> data.map { it.toFollow() } }.cachedIn(viewModelScope)

    /**
     * Pager calls this again on every invalidation, and it must return a new PagingSource each
     * time because a used instance cannot be reused.
     */
    private fun getPagingSource() =
        FollowedSellersPagingSource(followedSellersRepository, liveRepository)

    // The paging source pages the current booth rows; this screen's adapter binds seller details.
    private fun AucFollowedSellersPagingListAdapter.Follow.toFollow(): FollowedSellersPagingListAdapter.Follow =
        when (this) {
            is AucFollowedSellersPagingListAdapter.Follow.Seller -> FollowedSellersPagingListAdapter.Follow.Seller(
                ECSellerDetail(
                    sellerInfo = ECSellerInfo().apply {
                        // The new ECSellerInfo gets only ecid and title, and its other fields keep
                        // their defaults. title is null when getDisplayName returns null.
                        ecid = booth.ecid
                        title = booth.getDisplayName()?.toString()
                    },
                    badge = ECBadge(ecid = booth.ecid, avatar = booth.logo?.url)
                )
            )
            is AucFollowedSellersPagingListAdapter.Follow.SellerHeader -> FollowedSellersPagingListAdapter.Follow.SellerHeader(total)
            is AucFollowedSellersPagingListAdapter.Follow.LiveHosts -> FollowedSellersPagingListAdapter.Follow.LiveHosts(total, liveHosts)
            // Error and Empty are objects with no data, so they map straight to their
            // counterparts.
            AucFollowedSellersPagingListAdapter.Follow.Error -> FollowedSellersPagingListAdapter.Follow.Error
            AucFollowedSellersPagingListAdapter.Follow.Empty -> FollowedSellersPagingListAdapter.Follow.Empty
        }

    /**
     * postValue can be called from any thread. If it is called twice before the main thread
     * dispatches, observers receive only the second value.
     */
    override fun onFollowSellerClicked(sellerInfo: ECSellerInfo) {
        _followSellerClickEventLiveData.postValue(Event(sellerInfo))
    }

    override fun onLiveHostClicked(liveHost: ECLiveHost) {
        _followLiveHostClickEventLiveData.postValue(Event(liveHost))
    }

    override fun onViewAllLiveHostsClicked() {
        _viewAllLiveHostsClickEventLiveData.postValue(Event(Unit))
    }

    /**
     * isLike holds the follow state reported after the request, paired with the seller it applies
     * to.
     */
    data class FollowStatus(val isLike: Boolean, val sellerInfo: ECSellerInfo)

    /**
     * isFollowed is the state before the tap. For example, true gives "remove" because the user is
     * unfollowing. A null data logs null ecid and screen name.
     */
    override fun onClicked(view: FollowCapsuleButton, isFollowed: Boolean, data: ECSellerInfo?) {
        val action = if (isFollowed) "remove" else "add"

        FlurryTracker.logEvent(
            "myaccount_favorite_click",
            ECEventParams()
                .setScreenName(FlurryTracker.SCREEN_NAME_FAVORITE_SELLERS)
                .setTarget(data?.ecid, data?.screenName, action)
        )
    }

    override fun onFollowStatusChanged(
        view: FollowCapsuleButton,
        isFollowed: Boolean,
        requestApiSuccess: Boolean,
        data: ECSellerInfo?
    ) {
        // The return inside let exits the whole method. A null seller or a failed API request
        // therefore posts no status change, and the UI state stays as it was.
        data?.let {
            if (!requestApiSuccess) return
            _followStatusChangedEventLiveData.postValue(
                Event(
                    FollowStatus(
                        isFollowed,
                        it
                    )
                )
            )
        }
    }
}
