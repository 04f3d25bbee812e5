/*
 * Builds a paged list of bid records for one listing and puts a header, built from the listing's
 * UI model and the latest known price, before the first record. Each paging source reports prices
 * and bidder ids back through callbacks, which update `currentPrice` and start parallel avatar
 * fetches into the shared `avatars` map. A badge event tells observers when bidder avatars arrive.
 * Cancelling a bid posts processing, refresh or error events for the screen to act on.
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

import com.yahoo.mobile.client.android.ecauction.error.AucCancelBuyerBidRecordException
import com.yahoo.mobile.client.android.ecauction.models.UserInfo
import com.yahoo.mobile.client.android.ecauction.models.repositories.BidContentRepository
import com.yahoo.mobile.client.android.ecauction.models.uimodel.BidContentAdapterUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.BidContentUiModel
import com.yahoo.mobile.client.android.ecauction.tasks.BidContentPagingSource
import com.yahoo.mobile.client.android.libs.ecmix.model.Event

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

import org.threeten.bp.Instant

class AucBidContentFragmentViewModel(
    private val uiModel: BidContentUiModel, // 拍賣的資訊與目前賣場狀態
    private val bidContentRepository: BidContentRepository = BidContentRepository(),
) : ViewModel() {

    /**
     * The payload is null when the failure is not an `AucCancelBuyerBidRecordException`, because
     * of the `as?` cast.
     */
    private val _errorEvent = MutableLiveData<Event<AucCancelBuyerBidRecordException?>>()
    val errorEvent: LiveData<Event<AucCancelBuyerBidRecordException?>> = _errorEvent

    private val _isProcessing = MutableLiveData<Event<Boolean>>()
    val isProcessing: LiveData<Event<Boolean>> = _isProcessing

    private val _refreshRequestEvent = MutableLiveData<Event<Unit>>()
    val refreshRequestEvent: LiveData<Event<Unit>> = _refreshRequestEvent

    private val _userBadgeFetchedEvent = MutableLiveData<Event<Unit>>()
    val userBadgeFetchedEvent: LiveData<Event<Unit>> = _userBadgeFetchedEvent

    /**
     * Avatar URLs keyed by user id, written from coroutines in `viewModelScope`. Ids already
     * present are not fetched again.
     */
    val avatars = ConcurrentHashMap<String, String>()

    /**
     * Starts empty and only ever takes non-empty values, so the header shows the last price any
     * page reported.
     */
    var currentPrice: String = ""
        private set

    /**
     * Each invalidation calls the factory for a fresh paging source. `cachedIn` keeps loaded pages
     * across collectors within the ViewModel's lifetime.
     */
    val pageFlow: Flow<PagingData<BidContentAdapterUiModel>> = Pager(
        config = PagingConfig(
            pageSize = 20,
            enablePlaceholders = false,
            initialLoadSize = 20,
        ),
        pagingSourceFactory = {
            currentPrice
            BidContentPagingSource(
                listingId = uiModel.listing.listingId ?: "",
                bidContentRepository = bidContentRepository,
                currentPriceCallback = ::updateCurrentPrice,
                onBidderIdsCollectedCallback = ::requestBidderAvatars,
            )
        }
    ).flow.map { pagingData ->
        pagingData.map { BidContentAdapterUiModel.Record(it, uiModel.seller) }
            .insertSeparators { before, _ ->
                if (before == null) {
                    // `before` is null only at the start of the list, so the list gets just this
                    // one header. It reads `currentPrice` when the separator is built.
                    BidContentAdapterUiModel.Header(
                        uiModel = uiModel,
                        currentPrice = currentPrice,
                    )
                } else {
                    null
                }
            }
    }.cachedIn(viewModelScope)

    init {
        // 取得賣家頭像
        requestSellerAvatar()
    }

    /**
     * `supervisorScope` keeps one failed request from cancelling its siblings. `awaitAll` still
     * throws the first failure, so the caller's `runCatching` drops the whole batch.
     */
    private suspend fun requestAvatarInParallel(bidderIds: List<String>): List<UserInfo> =
        supervisorScope {
            val results = mutableListOf<Deferred<UserInfo>>()
            bidderIds.forEach { userId ->
                val result = async {
                    bidContentRepository.getUserInfo(userId = userId)
                }
                results.add(result)
            }
            results.awaitAll()
        }

    /**
     * Called by the paging source with the bidder ids of a loaded page.
     */
    private fun requestBidderAvatars(bidderIds: HashSet<String>) {
        viewModelScope.launch {
            runCatching {
                val userIds = bidderIds.filter { !avatars.containsKey(it) }
                requestAvatarInParallel(userIds)
            }.onSuccess { results ->
                results.forEach { val ecid = it.ecid; if (ecid != null && it.avatar != null) avatars[ecid] = it.avatar }
                // This is posted only when every request in the batch succeeds. A failure posts
                // nothing.
                _userBadgeFetchedEvent.postValue(Event(Unit))
            }
        }
    }

    private fun requestSellerAvatar() {
        val sellerId = uiModel.seller.ecid
        // A blank seller id skips the request. No event follows this fetch, so the avatar shows on
        // the next redraw.
        if (sellerId.isNotBlank() && !avatars.containsKey(sellerId)) {
            viewModelScope.launch {
                runCatching {
                    bidContentRepository.getUserInfo(userId = sellerId)
                }.onSuccess { userInfo ->
                    val ecid = userInfo.ecid
                    if (ecid != null && userInfo.avatar != null) {
                        avatars[ecid] = userInfo.avatar
                    }
                }
            }
        }
    }

    private fun updateCurrentPrice(currentBidPrice: String?) {
        // For example, if one page reported "1200" and a later page reports null, the price stays
        // "1200".
        if (currentBidPrice.isNullOrEmpty()) return
        currentPrice = currentBidPrice
    }

    /**
     * Falls back to the epoch when the listing has no bid info.
     */
    fun getListingEndInstant(): Instant = uiModel.bid?.endInstant ?: Instant.EPOCH

    fun getListingId(): String? = uiModel.listing.listingId

    fun getListingTitle(): String? = uiModel.listing.listingTitle

    fun getSellerId(): String = uiModel.seller.ecid

    fun cancelBidRecord(listingId: String, ecid: String) {
        viewModelScope.launch {
            // Processing is set true before the call and false in both outcomes, so the busy state
            // is always cleared.
            _isProcessing.postValue(Event(true))
            kotlin.runCatching {
                bidContentRepository.cancelBidRecord(listingId, ecid)
            }.onSuccess { unit ->
                _refreshRequestEvent.postValue(Event(Unit))
                _isProcessing.postValue(Event(false))
            }.onFailure { exception ->
                _errorEvent.postValue(Event(exception as? AucCancelBuyerBidRecordException))
                _isProcessing.postValue(Event(false))
            }
        }
    }

    override fun onCleared() {
        // Empties the avatar cache when the ViewModel is destroyed.
        avatars.clear()
        super.onCleared()
    }
}
