/*
 * Backs the followed-sellers screen: a Pager turns FollowedSellersPagingSource pages into a cached
 * PagingData flow, and the adapter's view holders call the listener methods. Seller, live-host and
 * "view all" clicks go out as Event-wrapped LiveData values for the fragment to observe.
 * Follow-button clicks are logged to Flurry. Successful follow changes are posted as FollowStatus.
 * postValue is used throughout, so callbacks may come from any thread and observers see the value
 * on the main thread.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn

import com.yahoo.mobile.client.android.ecauction.adapters.AucFollowedSellersPagingListAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucFollowedSellersPagingListAdapter.Follow
import com.yahoo.mobile.client.android.ecauction.delegate.AbstractFollowEventDelegate
import com.yahoo.mobile.client.android.ecauction.models.Booth
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost
import com.yahoo.mobile.client.android.ecauction.models.repositories.FollowedSellersRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.LiveRepository
import com.yahoo.mobile.client.android.ecauction.tasks.FollowedSellersPagingSource
import com.yahoo.mobile.client.android.ecauction.tracking.AucFirebaseTracker
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.ui.FollowCapsuleButton
import com.yahoo.mobile.client.android.libs.ecmix.model.Event

import kotlinx.coroutines.flow.Flow

@StabilityInferred(parameters = 0)
class AucMyAuctionFollowSellersFragmentViewModel(
    private val followedSellersRepository: FollowedSellersRepository,
    private val liveRepository: LiveRepository
) : ViewModel(),
    AucFollowedSellersPagingListAdapter.FollowLiveHostContainerViewHolder.LiveHostsEventListener,
    AucFollowedSellersPagingListAdapter.FollowSellerViewHolder.FollowSellerClickListener,
    AbstractFollowEventDelegate.OnFollowEventListener<Booth> {

    /**
     * Each private mutable LiveData is exposed through a public property so that only this view
     * model posts values; Unit marks a click that carries no data.
     */
    private val _viewAllLiveHostsClickEventLiveData: MutableLiveData<Event<Unit>> = MutableLiveData()
    val viewAllLiveHostsClickEventLiveData: LiveData<Event<Unit>> = _viewAllLiveHostsClickEventLiveData

    private val _followLiveHostClickEventLiveData = MutableLiveData<Event<ECLiveHost>>()
    val followLiveHostClickEventLiveData: LiveData<Event<ECLiveHost>> = _followLiveHostClickEventLiveData

    private val _followSellerClickEventLiveData: MutableLiveData<Event<Booth>> = MutableLiveData()
    val followSellerClickEventLiveData: LiveData<Event<Booth>> = _followSellerClickEventLiveData

    /**
     * Unlike the other properties, this one is declared as MutableLiveData.
     */
    private val _followButtonClickEventLiveData = MutableLiveData<Event<FollowStatus>>()
    val followButtonClickEventLiveData: MutableLiveData<Event<FollowStatus>> = _followButtonClickEventLiveData

    private val _followStatusChangedEventLiveData = MutableLiveData<Event<FollowStatus>>()
    val followStatusChangedEventLiveData: LiveData<Event<FollowStatus>> = _followStatusChangedEventLiveData

    /**
     * Builds a new paging source on each call, because the Pager asks its factory for a fresh
     * source whenever the list is refreshed or invalidated.
     */
    private fun getPagingSource(): PagingSource<Int, Follow> {
        return FollowedSellersPagingSource(
            followedSellersRepository = followedSellersRepository,
            liveRepository = liveRepository
        )
    }

    /**
     * Loads 20 items per page, and also 20 on the first load, with no placeholders. cachedIn keeps
     * the loaded pages in viewModelScope, so several collectors and a re-created fragment share
     * them until the view model is cleared.
     */
    val pageFlow: Flow<PagingData<Follow>> = Pager(
        config = PagingConfig(pageSize = 20, enablePlaceholders = false, initialLoadSize = 20),
        pagingSourceFactory = { getPagingSource() }
    ).flow.cachedIn(viewModelScope)

    override fun onFollowSellerClicked(booth: Booth) {
        _followSellerClickEventLiveData.postValue(Event(booth))
    }

    override fun onLiveHostClicked(liveHost: ECLiveHost) {
        _followLiveHostClickEventLiveData.postValue(Event(liveHost))
    }

    fun onLogScreen() {
        AucFirebaseTracker.logScreenMyAccountFavoriteSellers()
    }

    override fun onViewAllLiveHostsClicked() {
        _viewAllLiveHostsClickEventLiveData.postValue(Event(Unit))
    }

    /**
     * isFollowed is the state before the click, so a followed seller logs "remove" and an
     * unfollowed one logs "add". A null booth still logs the event, with null id and name as the
     * target.
     */
    override fun onClicked(view: FollowCapsuleButton, isFollowed: Boolean, data: Booth?) {
        val follow = if (isFollowed) "remove" else "add"

        FlurryTracker.logEvent(
            "myaccount_favorite_click",
            ECEventParams()
                .setScreenName(FlurryTracker.SCREEN_NAME_FAVORITE_SELLERS)
                .setTarget(data?.ecid, data?.getDisplayName()?.toString(), follow)
        )
    }

    override fun onFollowStatusChanged(
        view: FollowCapsuleButton,
        isFollowed: Boolean,
        requestApiSuccess: Boolean,
        data: Booth?
    ) {
        // Posts only when the follow request succeeded and a booth is present; a failed request or
        // a null booth leaves observers untouched.
        data?.takeIf { requestApiSuccess }?.let {
            _followStatusChangedEventLiveData.postValue(Event(FollowStatus(isFollowed, it)))
        }
    }

    /**
     * Pairs the new follow state, with true meaning followed, and the booth it applies to.
     */
    data class FollowStatus(val isLike: Boolean, val booth: Booth)
}
