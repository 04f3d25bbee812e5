/*
 * Pages the user's followed listings with AucColoredBookmark.None and passes on only the product
 * rows, unwrapped to MNCProduct. All other row kinds are dropped. The result is cached in
 * viewModelScope so it survives configuration changes.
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
import androidx.paging.filter
import androidx.paging.map

import com.yahoo.mobile.client.android.ecauction.adapters.AucFollowedListingsPagingListAdapter.FollowedListings
import com.yahoo.mobile.client.android.ecauction.models.AucColoredBookmark
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import com.yahoo.mobile.client.android.ecauction.models.repositories.FollowedListingsRepository
import com.yahoo.mobile.client.android.ecauction.tasks.FollowedListingsPagingSource
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class MyAuctionFollowedListingsViewModel(
    private val repository: FollowedListingsRepository
) : ViewModel() {

    private val _followedListingClickEventLiveData = MutableLiveData<Event<ECProductDetail>>()
    val followedListingClickEventLiveData: LiveData<Event<ECProductDetail>> = _followedListingClickEventLiveData

    /**
     * Pages hold 20 items. Because initialLoadSize is not set, the first load uses the Paging
     * default of 60. The filter runs before map, so the cast to Product cannot fail.
     */
    val pageFlow: Flow<PagingData<MNCProduct>> = Pager(
        config = PagingConfig(pageSize = 20, enablePlaceholders = false),
        pagingSourceFactory = { getPagingSource() }
    ).flow.map { data ->
        data.filter { it is FollowedListings.Product }.map { (it as FollowedListings.Product).mncProduct }
    }.cachedIn(viewModelScope)

    /**
     * Pager calls this on every refresh, and each call returns a new source as Paging requires.
     */
    private fun getPagingSource() = FollowedListingsPagingSource(AucColoredBookmark.None, null, repository)
}
