/*
 * Drives a screen listing the user's bid listings. Calling startLoading sets a trigger, which
 * turns into one repository result. The paged list, request states and total count all follow that
 * result through switchMap. Refresh, retry and silent refresh call back into the current result,
 * so they do nothing before loading starts. Clicks from the list adapter and the popup window are
 * logged through the tracker and posted as Event LiveData for the view. Checkout runs on RxJava
 * subscriptions and listing updates run on a coroutine scope, and both are released in onCleared.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.ViewModel
import androidx.paging.PagedList
import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.adapters.BidListingsPagedListAdapter
import com.yahoo.mobile.client.android.ecauction.database.BidListingDatabase
import com.yahoo.mobile.client.android.ecauction.database.ECLiveStorage
import com.yahoo.mobile.client.android.ecauction.database.entity.BidListingEntity
import com.yahoo.mobile.client.android.ecauction.models.ECBiddedListing
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.models.RequestState
import com.yahoo.mobile.client.android.ecauction.models.repositories.BidListingsDbRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.BidListingsRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.ProductRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.ShoppingCartRepository
import com.yahoo.mobile.client.android.ecauction.tracking.BidListingListFragmentTracker
import com.yahoo.mobile.client.android.ecauction.ui.ECBiddedListingListPopupWindow
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.extension.convertToBidListing
import com.yahoo.mobile.client.android.ecauction.util.extension.toBidListingEntity
import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import com.yahoo.mobile.client.android.libs.ecmix.model.Event

/**
 * The ViewModel itself is the click listener for the list's view holders and for the popup window,
 * so views pass their clicks straight into the overrides below.
 */
class MyAuctionBidListingsViewModel(
    bidListingRepository: BidListingsRepository,
    database: BidListingDatabase,
    private val shoppingCartRepository: ShoppingCartRepository,
    private val productRepository: ProductRepository,
    private val tracker: BidListingListFragmentTracker = BidListingListFragmentTracker()
) : ViewModel(), BidListingsPagedListAdapter.BidListingViewHolder.ItemClickEventListener,
    ECBiddedListingListPopupWindow.ECBiddedListingListPopupWindowClickListener {
    companion object {
        private val TAG: String = MyAuctionBidListingsViewModel::class.java.simpleName
    }

    /**
     * Built from the database and the network repository. Its getBidListings result supplies the
     * LiveData sources and the refresh, retry and silentRefresh callbacks used below.
     */
    private val bidListingsDbRepository = BidListingsDbRepository(
        database, bidListingRepository
    )

    /**
     * Only startLoading writes this, always with true. Until it does, repoResult emits nothing and
     * every switchMapped field stays empty.
     */
    private val loadingTrigger = MutableLiveData<Boolean>()

    /**
     * LiveData.map only recomputes while repoResult has an active observer, which the fields below
     * provide once observed. Because startLoading sets the trigger just once, getBidListings
     * normally runs once per ViewModel.
     */
    private val repoResult = loadingTrigger.map {
        bidListingsDbRepository.getBidListings()
    }

    /**
     * switchMap moves each field to the matching LiveData of the newest result and drops the old
     * source, so observers never mix two results.
     */
    val pagedBidListings: LiveData<PagedList<BidListingEntity>> =
        repoResult.switchMap {
            it.pagedList
        }

    val initRequestState: LiveData<Event<RequestState>> = repoResult.switchMap {
        it.initRequestStateEvent
    }

    val requestState: LiveData<Event<RequestState>> = repoResult.switchMap {
        it.requestStateEvent
    }

    val refreshState: LiveData<Event<RequestState>> = repoResult.switchMap {
        it.refreshStateEvent
    }

    val totalCount: LiveData<Int> = repoResult.switchMap {
        it.totalCount
    }

    init {
        // Register the request states as busy resources for functional testing
        if (AucEnvironment.isFunctionalTest) {
            // Status LOADING, or a missing status, counts as busy; LOADED and FAILED count as
            // idle. Only initRequestState and requestState are registered, so refreshState never
            // holds a test.
            BusyResourceConfig.configBusyResource(TAG) {
                val busyMatcher = object : BusyResourceConfig.Matcher<Event<RequestState>> {
                    override fun isBusy(value: Event<RequestState>): Boolean {
                        return when (value.peekContent().status) {
                            RequestState.Status.LOADING -> true
                            RequestState.Status.LOADED -> false
                            RequestState.Status.FAILED -> false
                            null -> true
                        }
                    }
                }
                register("initRequestState")
                    .busyOn(initRequestState, busyMatcher)
                register("requestState")
                    .busyOn(requestState, busyMatcher)
            }
        }
    }

    /**
     * Holds the checkout subscriptions so onCleared can dispose them together.
     */
    private val compositeDisposable = CompositeDisposable()

    // Coroutine failures are swallowed
    private val coroutineExceptionHandler = CoroutineExceptionHandler { _, _ ->
    }

    /**
     * With SupervisorJob, one failed update coroutine does not cancel the other children of the
     * scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + coroutineExceptionHandler)

    private val _itemClickEvent = MutableLiveData<Event<ItemClickEventPayload>>()

    val itemClickEvent: LiveData<Event<ItemClickEventPayload>>
        get() = _itemClickEvent

    private val _moreButtonClickEvent = MutableLiveData<Event<MoreButtonEventPayload>>()

    val moreButtonClickEvent: LiveData<Event<MoreButtonEventPayload>>
        get() = _moreButtonClickEvent

    private val _popupWindowClickEvent = MutableLiveData<Event<PopupWindowEventPayload>>()

    val popupWindowClickEvent: LiveData<Event<PopupWindowEventPayload>>
        get() = _popupWindowClickEvent

    private val _paymentClickEvent = MutableLiveData<Event<String>>()

    val paymentClickEvent: LiveData<Event<String>>
        get() = _paymentClickEvent

    private val _checkoutSucceedEvent = MutableLiveData<Event<CheckoutEventPayload>>()

    val checkoutSucceedEvent: LiveData<Event<CheckoutEventPayload>>
        get() = _checkoutSucceedEvent

    private val _checkoutFailedEvent = MutableLiveData<Event<List<ECError>>>()

    val checkoutFailedEvent: LiveData<Event<List<ECError>>>
        get() = _checkoutFailedEvent

    private val _ongoingBidListingChangedEvent =
        MutableLiveData<Event<OngoingBidListingEventPayload>>()

    val ongoingBidListingChangedEvent: LiveData<Event<OngoingBidListingEventPayload>>
        get() = _ongoingBidListingChangedEvent

    /**
     * Room ids come from any live-sales tracking stored for the listing; with no tracking, both
     * are null. A response counts as success when isPostSuccess is true or its error matches the
     * target code checked below. postValue is used because the subscriber may run off the main
     * thread. A null error list is posted as an empty list.
     */
    private fun checkout(listingId: String, screenName: String?) {
        val tracking = ECLiveStorage.instance.getLiveSalesPerformanceTracking(listingId)
        val roomListingId = tracking?.roomListingId
        val roomId = tracking?.roomId
        compositeDisposable.add(
            shoppingCartRepository.forceAddToCart(listingId, roomListingId, roomId)
                .subscribe { ecResponse ->
                    if (ecResponse.isPostSuccess ||
                        ErrorHandleUtils
                            .isErrorTarget(
                                ecResponse.error,
                                "16310005"
                            )
                    ) {
                        _checkoutSucceedEvent.postValue(
                            Event(
                                CheckoutEventPayload(
                                    listingId,
                                    screenName
                                )
                            )
                        )
                    } else {
                        _checkoutFailedEvent.postValue(Event(ecResponse.error.orEmpty()))
                    }
                })
    }

    /**
     * The click is logged before checkout starts, so it is counted even when checkout fails.
     */
    override fun onCheckoutClicked(listingId: String, screenName: String?) {
        tracker.logBiddingItemCheckoutButtonClicked()

        checkout(listingId, screenName)
    }

    /**
     * clear disposes pending checkout calls, so their callbacks will not post into a ViewModel
     * that is gone. cancel stops listing updates that are still in flight.
     */
    override fun onCleared() {
        compositeDisposable.clear()
        scope.cancel()
    }

    /**
     * Position and id go to the tracker together with the title. The title is not put in the
     * payload.
     */
    override fun onItemClicked(position: Int, listingId: String, listingTitle: String) {
        tracker.logBidItemClicked(position, listingId, listingTitle)

        _itemClickEvent.postValue(
            Event(
                ItemClickEventPayload(
                    position,
                    listingId
                )
            )
        )
    }

    /**
     * The View is passed along so the observer can anchor the popup window to the button that was
     * tapped.
     */
    override fun onMoreButtonClicked(buttonView: View, position: Int) {
        _moreButtonClickEvent.postValue(
            Event(
                MoreButtonEventPayload(
                    buttonView,
                    position
                )
            )
        )
    }

    override fun onPaymentClicked(orderId: String) {
        tracker.logBiddingItemPaymentButtonClicked()

        _paymentClickEvent.postValue(Event(orderId))
    }

    /**
     * Only BID and QA are logged. Every action, including null, is still posted with its position.
     */
    override fun onPopupWindowItemClick(action: ECBiddedListingListPopupWindow.PopupWindowAction?, position: Int) {
        when (action) {
            ECBiddedListingListPopupWindow.PopupWindowAction.BID -> {
                tracker.logBiddingItemBidOptionClicked()
            }

            ECBiddedListingListPopupWindow.PopupWindowAction.QA -> {
                tracker.logBiddingItemQnaOptionClicked()
            }

            else -> {
            }
        }

        _popupWindowClickEvent.postValue(
            Event(
                PopupWindowEventPayload(
                    action,
                    position
                )
            )
        )
    }

    /**
     * The safe calls make refresh, retry and silentRefresh no-ops until repoResult has a value,
     * that is, until startLoading has run and a field is observed.
     */
    fun refresh() {
        repoResult.value?.refresh?.invoke()
    }

    fun retry() {
        repoResult.value?.retry?.invoke()
    }

    fun silentRefresh() {
        repoResult.value?.silentRefresh?.invoke()
    }

    /**
     * The guard makes repeated calls harmless, so the result is never rebuilt and the paged list
     * keeps its state. Setting value directly means this must be called on the main thread.
     */
    fun startLoading() {
        if (loadingTrigger.value == true) {
            return
        }
        loadingTrigger.value = true
    }

    /**
     * Re-fetches one listing and writes it to the database only if that listing is in the list
     * currently shown.
     */
    fun updateBidListing(
        currentList: PagedList<BidListingEntity>?,
        listingId: String
    ) {
        // An empty id is rejected before any network work is started.
        if (listingId.isEmpty()) return

        // getProductDetail runs on the IO dispatcher. Failures end up in the scope's handler
        // instead of crashing.
        scope.launch(Dispatchers.IO) {
            val productDetailObj = productRepository.getProductDetail(
                listingId,
                true, true
            )
            // The update stops if the detail has errors or comes back with an empty id. A null
            // detail passes both checks, since both comparisons are false.
            val hasError = productDetailObj?.error?.isNotEmpty() == true
            val hasEmptyListingId = productDetailObj?.id?.isEmpty() == true
            if (hasError || hasEmptyListingId) {
                return@launch
            }
            if (currentList != null) {
                // This is a linear scan of the loaded items. For example, with ids A, B and C
                // loaded and listingId B, only B's entity is rebuilt and written, then the loop
                // stops. The PagedList itself is not changed; only the database row is.
                for (entity in currentList) {
                    if (entity.bidListingId == productDetailObj?.id) {
                        val convertedListing = productDetailObj!!.convertToBidListing()
                        val newEntity = convertedListing.toBidListingEntity()
                        bidListingsDbRepository.updateBidListing(newEntity)

                        break
                    }
                }
            }
        }
    }

    //================================================================================
    // Payload
    //================================================================================

    data class ItemClickEventPayload(
        val position: Int,
        val listingId: String
    )

    /**
     * Carries the View itself so the observer can place the popup next to it.
     */
    data class MoreButtonEventPayload(
        val buttonView: View,
        val position: Int
    )

    /**
     * The action stays nullable because the popup's callback may deliver null, and that value is
     * passed through unchanged.
     */
    data class PopupWindowEventPayload(
        val action: ECBiddedListingListPopupWindow.PopupWindowAction?,
        val position: Int
    )

    /**
     * Posted when checkout succeeds, with the listing id and the screen name it was called with.
     */
    data class CheckoutEventPayload(
        val listingId: String,
        val screenName: String?
    )

    data class OngoingBidListingEventPayload(
        val position: Int,
        val bidListing: ECBiddedListing
    )
}
