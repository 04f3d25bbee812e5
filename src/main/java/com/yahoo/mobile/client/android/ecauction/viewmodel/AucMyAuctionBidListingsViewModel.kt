/*
 * Backs a bid-listing screen for one bidding status. It pages that status's listings, wraps each
 * one as a Bid, Won or Lost record under a single header that carries the total count, and turns
 * row and popup clicks into one-shot LiveData events for the screen to observe. The paging source
 * reports the total through a callback into totalCount, which the header separator then reads.
 * Most click handlers log to the tracker before posting their event. updateBidListing refetches
 * one listing off the main thread and posts its fresh data together with that row's index in a
 * given snapshot.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.ExperimentalPagingApi
import androidx.paging.ItemSnapshotList
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.insertSeparators
import androidx.paging.map
import com.yahoo.mobile.client.android.ecauction.models.AucBiddingStatus
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.repositories.BidListingsRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.ProductRepository
import com.yahoo.mobile.client.android.ecauction.models.uimodel.BidListingUiModel
import com.yahoo.mobile.client.android.ecauction.tasks.BidListingsPagingSource
import com.yahoo.mobile.client.android.ecauction.tracking.AucFirebaseTracker
import com.yahoo.mobile.client.android.ecauction.tracking.BidListingListFragmentTracker
import com.yahoo.mobile.client.android.ecauction.ui.AucBiddingListingListPopupWindow
import com.yahoo.mobile.client.android.ecauction.util.AucAddToCartHelper
import com.yahoo.mobile.client.android.ecauction.viewholder.AucBidListingViewHolder
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The bidding status is fixed per instance and decides both which listings are loaded and which
 * record type each row becomes.
 */
@ExperimentalPagingApi
class AucMyAuctionBidListingsViewModel(
    private val biddingStatus: AucBiddingStatus,
    private val addToCartHelper: AucAddToCartHelper,
    private val productRepository: ProductRepository,
    private val tracker: BidListingListFragmentTracker = BidListingListFragmentTracker()
) : ViewModel(),
    AucBidListingViewHolder.ItemClickEventListener,
    AucBiddingListingListPopupWindow.PopupWindowItemClickListener {

    /**
     * Each LiveData carries an Event wrapper so a payload is delivered as a one-shot event;
     * postValue lets these be set from any thread.
     */
    private val _itemClickEvent = MutableLiveData<Event<ItemClickEventPayload>>()
    val itemClickEvent: LiveData<Event<ItemClickEventPayload>>
        get() = _itemClickEvent

    private val _itemUpdatedEvent = MutableLiveData<Event<ItemUpdateEventPayload>>()
    val itemUpdatedEvent: LiveData<Event<ItemUpdateEventPayload>>
        get() = _itemUpdatedEvent

    private val _moreButtonClickEvent = MutableLiveData<Event<MoreButtonEventPayload>>()
    val moreButtonClickEvent: LiveData<Event<MoreButtonEventPayload>>
        get() = _moreButtonClickEvent

    private val _popupWindowClickEvent = MutableLiveData<Event<PopupWindowEventPayload>>()
    val popupWindowClickEvent: LiveData<Event<PopupWindowEventPayload>>
        get() = _popupWindowClickEvent

    private val _paymentClickEvent = MutableLiveData<Event<String>>()
    val paymentClickEvent: LiveData<Event<String>>
        get() = _paymentClickEvent

    /**
     * Written by the paging source's total callback and read when the header is built, so the
     * header shows the total last reported before the separator ran.
     */
    var totalCount = 0

    /**
     * Bid listing page
     */
    @ExperimentalPagingApi
    val pageFlow: Flow<PagingData<BidListingUiModel>> = Pager(
        PagingConfig(
            pageSize = 20,
            enablePlaceholders = false,
            initialLoadSize = 20
        )
    ) {
        // The Pager calls this factory for each new paging source, such as after an invalidation,
        // and each source keeps updating totalCount through the lambda.
        BidListingsPagingSource(
            BidListingsRepository(biddingStatus)
        ) { total ->
            totalCount = total
        }
    }.flow.map { pagingData ->
        pagingData.map {
            // The status enum decides the record subtype; every status shown maps to exactly one
            // record kind.
            when (biddingStatus) {
                AucBiddingStatus.Bidding -> BidListingUiModel.Record.Bid(it)
                AucBiddingStatus.WonBid -> BidListingUiModel.Record.Won(it)
                AucBiddingStatus.LostBid -> BidListingUiModel.Record.Lost(it)
            }
        }.insertSeparators { before, after ->
            if (before == null && after is BidListingUiModel.Record) {
                // A null before with a record after marks the start of the list, so at most one
                // header sits above the first record; an empty result gets no header.
                BidListingUiModel.Header(biddingStatus, totalCount)
            } else {
                // Returning null inserts nothing between two records.
                null
            }
        }
    }.cachedIn(viewModelScope)

    fun onLogScreen() {
        AucFirebaseTracker.logScreenMyAccountBid(biddingStatus)
    }

    /**
     * Click events
     */
    override fun onMoreButtonClicked(buttonView: View, position: Int) {
        // Only posts the event; no tracking is logged for this button.
        _moreButtonClickEvent.postValue(Event(MoreButtonEventPayload(buttonView, position)))
    }

    override fun onItemClicked(position: Int, listingId: String, listingTitle: String) {
        tracker.logBidItemClicked(position, listingId, listingTitle)
        // Logging happens before the event is posted, so a click is tracked even if nothing
        // observes the event.
        _itemClickEvent.postValue(Event(ItemClickEventPayload(position, listingId)))
    }

    override fun onPaymentClicked(orderId: String) {
        tracker.logBiddingItemPaymentButtonClicked()
        _paymentClickEvent.postValue(Event(orderId))
    }

    override fun onCheckoutClicked(listingItem: AucListingItem, screenName: String?) {
        tracker.logBiddingItemCheckoutButtonClicked()
        // No event is posted here; the cart work is handed entirely to the helper.
        addToCartHelper.addBidListingToCart(listingItem, screenName)
    }

    /**
     * The action may be null; only BID is logged, but every action, null included, is still posted
     * with its position.
     */
    override fun onPopupWindowItemClick(action: AucBiddingListingListPopupWindow.PopupWindowAction?, position: Int) {
        when (action) {
            AucBiddingListingListPopupWindow.PopupWindowAction.BID -> tracker.logBiddingItemBidOptionClicked()
            else -> Unit
        }
        _popupWindowClickEvent.postValue(Event(PopupWindowEventPayload(action, position)))
    }

    fun updateBidListing(snapshotList: ItemSnapshotList<BidListingUiModel>, listingId: String) {
        // With nothing shown there is no row to update, so no fetch is made.
        if (snapshotList.isEmpty()) return
        // The fetch runs on the IO dispatcher; results reach observers through postValue.
        viewModelScope.launch(Dispatchers.IO) {
            productRepository
                .getListingInformation(listingId, true)
                .catch {
                    // Failures are ignored; the listed item keeps its current data.
                }
                .collect { listingItem ->
                    if (listingItem.id.isEmpty()) return@collect
                    // The index is taken from the snapshot, header included, so it matches the
                    // row's place in that snapshot. For example, with the header at 0, the first
                    // record is at index 1. Only the first matching record is posted, and an item
                    // with an empty id is skipped.
                    snapshotList.forEachIndexed { index, it ->
                        if (it is BidListingUiModel.Record && it.listingItem.id == listingId) {
                            _itemUpdatedEvent.postValue(
                                Event(ItemUpdateEventPayload(index, listingItem))
                            )
                            return@collect
                        }
                    }
                }
        }
    }

    data class ItemClickEventPayload(
        val position: Int,
        val listingId: String
    )
    data class PopupWindowEventPayload(
        val action: AucBiddingListingListPopupWindow.PopupWindowAction?,
        val position: Int
    )
    data class ItemUpdateEventPayload(
        val position: Int,
        val listingItem: AucListingItem
    )
    data class MoreButtonEventPayload(
        val buttonView: View,
        val position: Int
    )

    companion object {
        private const val TAG = "AucMyAuctionBidListingsViewModel"
    }
}
