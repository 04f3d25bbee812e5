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

import com.yahoo.mobile.client.android.ecauction.models.ECBid
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import com.yahoo.mobile.client.android.ecauction.models.repositories.BidContentRepository
import com.yahoo.mobile.client.android.ecauction.models.uimodel.BidContentUiModel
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

    var currentPrice = 0
        private set
    var autoBidIncrement = 0
        private set

    /**
     * ConcurrentHashMap because it is written from coroutines and read by the UI.
     */
    val avatars = ConcurrentHashMap<String, String>()

    private val highestBidderIdSet = hashSetOf<String>()

    // Marks the first bid seen from each highest bidder, then forgets that bidder
    private fun markAsCandidateIfBidHighest(bid: ECBid) {
        // Bids without a bidder ecid are never marked.
        val bidderId = bid.bidder?.ecid ?: return
        if (highestBidderIdSet.contains(bidderId)) {
            bid.setWinnerCandidate(true)
            // Removing the id means only the first bid seen from that bidder is marked; later bids
            // from the same bidder stay unmarked.
            highestBidderIdSet.remove(bidderId)
        }
    }

    val pageFlow: Flow<PagingData<BidContentUiModel>> = Pager(
        PagingConfig(
            pageSize = 20,
            enablePlaceholders = false,
            initialLoadSize = 20
        ),
        pagingSourceFactory = {
            currentPrice = 0
            autoBidIncrement = 0
            highestBidderIdSet.clear()
            BidContentPagingSource(
                productId = productDetail.id,
                repository = bidContentRepository,
                onHighestBidderReceived = {
                    highestBidderIdSet.addAll(it)
                },
                onCurrentPriceReceived = { currentPrice, autoBidIncrement ->
                    this@BidContentFragmentViewModel.currentPrice = currentPrice
                    this@BidContentFragmentViewModel.autoBidIncrement = autoBidIncrement
                },
                requestBidderAvatar = ::requestBidderAvatars
            )
        }
    ).flow.map { pagingData ->
        pagingData.map { ecBid ->
            markAsCandidateIfBidHighest(ecBid)
            BidContentUiModel.Record(ecBid, productDetail.seller)
        }.insertSeparators { before, _ ->
            if (before == null) {
                // The header reads currentPrice and autoBidIncrement, which the paging source sets
                // through onCurrentPriceReceived; insertSeparators runs per page, so only the slot
                // before the first item gets a header.
                BidContentUiModel.Header(productDetail, currentPrice, autoBidIncrement)
            } else {
                null
            }
        }
    }.cachedIn(viewModelScope)

    /**
     * The seller avatar is fetched once per ViewModel; refreshes of the paging source do not fetch
     * it again.
     */
    init {
        requestSellerAvatar()
    }

    private fun requestBidderAvatars(bidderIds: HashSet<String>) {
        viewModelScope.launch {
            runCatching {
                // Ids already in avatars are skipped; an empty list still succeeds and posts
                // userBadgeFetchedEvent.
                val actualRequestIds = bidderIds.filter { avatars.containsKey(it).not() }
                requestAvatarInParallel(actualRequestIds)
            }.onSuccess {
                it.forEach { badge ->
                    avatars[badge.ecid] = badge.avatar
                }
                // postValue is used so this can run off the main thread; rapid posts may coalesce
                // into one delivery.
                _userBadgeFetchedEvent.postValue(Event(Unit))
            }
        }
    }

    private fun requestSellerAvatar() {
        // sellerId takes precedence over seller.id; a null or empty id skips the request.
        val sellerId = productDetail.sellerId ?: productDetail.seller?.id
        if (sellerId.isNullOrEmpty() || avatars.containsKey(sellerId)) return
        viewModelScope.launch {
            runCatching { bidContentRepository.getUserBadge(sellerId) }
                .onSuccess { avatars[it.ecid] = it.avatar }
        }
    }

    fun cancelBid(listingId: String, ecid: String) {
        viewModelScope.launch {
            runCatching {
                bidContentRepository.cancelBid(
                    listingId,
                    ecid,
                    { _refreshRequestEvent.postValue(Event(Unit)) },
                    { _isProcessing.postValue(Event(it)) }
                )
            }.onFailure {
                // Only failures thrown by cancelBid reach errorEvent; success is reported through
                // the refresh callback.
                _errorEvent.postValue(Event(it))
            }
        }
    }

    /**
     * supervisorScope keeps one failed badge request from cancelling its siblings, but awaitAll
     * still rethrows the first failure, so runCatching in requestBidderAvatars drops the whole
     * batch and no avatars from it are stored.
     */
    private suspend fun requestAvatarInParallel(bidderIds: List<String>) = supervisorScope {
        bidderIds.map {
            async { bidContentRepository.getUserBadge(it) }
        }.awaitAll()
    }

    /**
     * Avatars are dropped with the ViewModel so a new screen refetches them.
     */
    override fun onCleared() {
        avatars.clear()
        super.onCleared()
    }
}
