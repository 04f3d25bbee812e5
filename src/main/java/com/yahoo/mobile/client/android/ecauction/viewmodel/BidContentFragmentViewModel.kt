/*
 * Holds the state for a bid-history screen of one product: a paged list of bid records with a
 * header row, an avatar cache keyed by user ID, and one-shot LiveData events for errors, progress,
 * refresh and fetched badges. Each new paging source resets the price state and reports the
 * current price and the bidder IDs of each loaded page back into this class. Those IDs trigger
 * parallel user-info requests that fill the avatar map and then signal the view. Bid cancellation
 * posts progress events around the repository call and requests a refresh on success.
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
import androidx.paging.insertSeparators
import androidx.paging.map

import com.yahoo.mobile.client.android.ecauction.models.AucListingBidHistory.BidRecord
import com.yahoo.mobile.client.android.ecauction.models.ECBid
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import com.yahoo.mobile.client.android.ecauction.models.ECSeller
import com.yahoo.mobile.client.android.ecauction.models.UserInfo
import com.yahoo.mobile.client.android.ecauction.models.repositories.BidContentRepository
import com.yahoo.mobile.client.android.ecauction.tasks.BidContentPagingSource

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

class BidContentFragmentViewModel(
    private val productDetail: ECProductDetail,
    private val bidContentRepository: BidContentRepository = BidContentRepository()
) : ViewModel() {

    private val _errorEvent = MutableLiveData<Event<Throwable>>()
    val errorEvent: LiveData<Event<Throwable>>
        get() = _errorEvent

    private val _isProcessing = MutableLiveData<Event<Boolean>>()
    val isProcessing: LiveData<Event<Boolean>>
        get() = _isProcessing

    private val _refreshRequestEvent = MutableLiveData<Event<Unit>>()
    val refreshRequestEvent: LiveData<Event<Unit>>
        get() = _refreshRequestEvent

    private val _userBadgeFetchedEvent = MutableLiveData<Event<Unit>>()
    val userBadgeFetchedEvent: LiveData<Event<Unit>>
        get() = _userBadgeFetchedEvent

    /**
     * Updated from the paging source's price callback and reset to 0 whenever a new paging source
     * is built.
     */
    var currentPrice = 0
        private set
    var autoBidIncrement = 0
        private set

    /**
     * Shared between coroutines that write it and readers such as the list view; entries are keyed
     * by the ecid returned in each user info, not by the requested ID.
     */
    val avatars = ConcurrentHashMap<String, String>()

    /**
     * Emptied each time the paging source factory runs.
     */
    private val highestBidderIdSet = hashSetOf<String>()

    // Marks the first bid seen from each highest bidder, then forgets that bidder
    private fun markAsCandidateIfBidHighest(bid: ECBid) {
        val bidderId = bid.bidder?.ecid ?: return
        if (highestBidderIdSet.contains(bidderId)) {
            bid.setWinnerCandidate(true)
            highestBidderIdSet.remove(bidderId)
        }
    }

    /**
     * Rows of this older bid list: one header, then one record per bid of the current paging
     * source.
     */
    sealed class Item {
        class Header(val productDetail: ECProductDetail, val currentPrice: Int, val autoBidIncrement: Int) : Item()
        class Record(val bid: BidRecord, val seller: ECSeller?) : Item()
    }

    /**
     * Every refresh or invalidation calls the factory again, so the price fields and this set
     * restart from the product's own values for each new load.
     */
    val pageFlow: Flow<PagingData<Item>> = Pager(
        PagingConfig(
            pageSize = 20,
            enablePlaceholders = false,
            initialLoadSize = 20
        ),
        pagingSourceFactory = {
            currentPrice = 0
            autoBidIncrement = 0
            highestBidderIdSet.clear()
            autoBidIncrement = productDetail.bid?.autoBidIncrement ?: 0
            BidContentPagingSource(
                listingId = productDetail.id.orEmpty(),
                bidContentRepository = bidContentRepository,
                currentPriceCallback = { price ->
                    price?.toBigDecimalOrNull()?.let { this@BidContentFragmentViewModel.currentPrice = it.toInt() }
                },
                onBidderIdsCollectedCallback = ::requestBidderAvatars
            )
        }
    ).flow.map { pagingData ->
        pagingData.map<BidRecord, Item> { bidRecord ->
            Item.Record(bidRecord, productDetail.seller)
        }.insertSeparators { before, _ ->
            if (before == null) {
                // Only the slot before the first record gets a header, and it copies the price
                // fields as they stand when the first page passes through this transform.
                Item.Header(productDetail, currentPrice, autoBidIncrement)
            } else {
                null
            }
        }
    }.cachedIn(viewModelScope)

    init {
        requestSellerAvatar()
    }

    private fun requestBidderAvatars(bidderIds: HashSet<String>) {
        viewModelScope.launch {
            runCatching {
                // IDs already in the map are skipped; an empty list still completes and posts the
                // fetched event.
                val actualRequestIds = bidderIds.filter { avatars.containsKey(it).not() }
                // If any single request fails, awaitAll throws, so the whole batch is dropped:
                // nothing is stored and no event is posted.
                requestAvatarInParallel(actualRequestIds)
            }.onSuccess {
                it.forEach { badge ->
                    val ecid = badge.ecid; val avatar = badge.avatar
                    if (ecid != null && avatar != null) avatars[ecid] = avatar
                }
                _userBadgeFetchedEvent.postValue(Event(Unit))
            }
        }
    }

    private fun requestSellerAvatar() {
        // Falls back to the seller object's ID; no request is made when neither is set or the
        // avatar is already cached.
        val sellerId = productDetail.sellerId ?: productDetail.seller?.id
        if (sellerId.isNullOrEmpty() || avatars.containsKey(sellerId)) return
        viewModelScope.launch {
            // A failure is swallowed silently and, unlike bidder avatars, success posts no event.
            runCatching { bidContentRepository.getUserInfo(sellerId) }
                .onSuccess { val ecid = it.ecid; val avatar = it.avatar; if (ecid != null && avatar != null) avatars[ecid] = avatar }
        }
    }

    fun cancelBid(listingId: String, ecid: String) {
        viewModelScope.launch {
            _isProcessing.postValue(Event(true))
            runCatching {
                bidContentRepository.cancelBidRecord(listingId, ecid)
                _refreshRequestEvent.postValue(Event(Unit))
            }.also {
                // Runs whether or not the cancel succeeded, so progress ends before any error
                // event is posted.
                _isProcessing.postValue(Event(false))
            }.onFailure {
                _errorEvent.postValue(Event(it))
            }
        }
    }

    private suspend fun requestAvatarInParallel(bidderIds: List<String>): List<UserInfo> = supervisorScope {
        bidderIds.map {
            async { bidContentRepository.getUserInfo(it) }
        }.awaitAll()
    }

    override fun onCleared() {
        // Cleared so cached avatars do not outlive this screen's scope.
        avatars.clear()
        super.onCleared()
    }
}
