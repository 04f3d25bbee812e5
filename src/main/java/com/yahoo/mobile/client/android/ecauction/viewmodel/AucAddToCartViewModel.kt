/*
 * Runs add-to-cart requests for bid and direct-buy listings in viewModelScope and publishes their
 * progress as AucAddToCartUiState values wrapped in Event on a LiveData. Each request posts
 * Loading and then calls AddToCartRepository. On success it fires sales-performance tracking, may
 * post a sticky BuyNowAndDirectToCheckout event, and posts Success. On failure it posts Error.
 * Both request methods share one Job slot, so starting a request cancels the one still running and
 * only the newest request reports a result.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.event.AucStickyEventType
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.repository.AddToCartRepository
import com.yahoo.mobile.client.android.ecauction.tracking.ProductItemContainerTracker
import com.yahoo.mobile.client.android.ecauction.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecauction.ui.specchooser.AucSpecChooserView.ActionType
import com.yahoo.mobile.client.android.ecauction.util.ECLiveUtils
import com.yahoo.mobile.client.android.ecauction.util.extension.getFirstImageUrl
import com.yahoo.mobile.client.android.libs.ecmix.model.Event

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AucAddToCartViewModel(
    private val tracker: ProductItemContainerTracker = ProductItemContainerTracker(),
    private val addToCartRepository: AddToCartRepository = AddToCartRepository()
) : ViewModel() {

    companion object {
        private const val TAG = "AucAddToCartViewModel"
    }

    /**
     * Holds the running request, shared by both add methods so at most one request is active.
     */
    private var addToCartJob: Job? = null

    private val _addToCartUiState = MutableLiveData<Event<AucAddToCartUiState>>()
    val addToCartUiState: LiveData<Event<AucAddToCartUiState>> = _addToCartUiState

    fun addBidListingToCart(listingItem: AucListingItem, sellerScreenName: String?) {
        // Cancelling before relaunching means a quick second tap replaces the first request
        // instead of racing it for the final state.
        addToCartJob?.cancel()
        addToCartJob = viewModelScope.launch {
            // Loading is set inside the coroutine, which viewModelScope runs on the main thread,
            // so assigning value directly is allowed.
            _addToCartUiState.value = Event(AucAddToCartUiState.Loading(ActionType.BUY_NOW))
            runCatching { addToCartRepository.addBidListingToCart(listingItem) }
                .onSuccess {
                    ECLiveUtils.postLiveListingSalesPerformanceTracking(TAG, listingItem.id)
                    // Bid listings always report BUY_NOW and always post the checkout event.
                    postBuyNowAndDirectToCheckoutEvent(sellerScreenName)
                    _addToCartUiState.value = Event(AucAddToCartUiState.Success(sellerScreenName, ActionType.BUY_NOW))
                }
                .onFailure {
                    // runCatching also catches cancellation, and rethrowing it keeps a job
                    // cancelled by a newer request from posting an Error over that request's
                    // states.
                    if (it is CancellationException) throw it
                    _addToCartUiState.value =
                        Event(AucAddToCartUiState.Error(it, sellerScreenName, listingItem, ActionType.BUY_NOW))
                }
        }
    }

    fun addDirectBuyListingToCart(
        actionType: ActionType,
        listingItem: AucListingItem,
        sellerScreenName: String?,
        modelId: String,
        quantity: Int
    ) {
        addToCartJob?.cancel()
        addToCartJob = viewModelScope.launch {
            _addToCartUiState.value = Event(AucAddToCartUiState.Loading(actionType))
            runCatching { addToCartRepository.addDirectBuyListingToCart(listingItem, modelId, quantity) }
                .onSuccess {
                    ECLiveUtils.postLiveListingSalesPerformanceTracking(TAG, listingItem.id)
                    // Only BUY_NOW posts the sticky checkout event and tracks directToCheckout as
                    // true; for example, any other action type skips the event and tracks false.
                    val isBuyNowActionType = actionType == ActionType.BUY_NOW
                    if (isBuyNowActionType) {
                        postBuyNowAndDirectToCheckoutEvent(sellerScreenName)
                    }
                    trackSpecChosenOk(
                        directToCheckOut = isBuyNowActionType,
                        listingItem = listingItem
                    )
                    _addToCartUiState.value = Event(AucAddToCartUiState.Success(sellerScreenName, actionType))
                }
                .onFailure {
                    if (it is CancellationException) throw it
                    _addToCartUiState.value =
                        Event(AucAddToCartUiState.Error(it, sellerScreenName, listingItem, actionType))
                }
        }
    }

    fun postBuyNowAndDirectToCheckoutEvent(screenName: String?) {
        AucEventManager.postSticky(
            AucStickyEventType.BuyNowAndDirectToCheckout,
            AucEvent.BuyNowAndDirectToCheckout(screenName)
        )
    }

    /**
     * Logs only when the id, title and original price are all present; an empty one, or a null
     * price, ends the method silently with nothing logged.
     */
    fun trackAddToCartEvent(item: AucListingItem) {
        val itemId = item.id
        if (itemId.isEmpty()) {
            return
        }
        val listingItemTitle = item.title
        if (listingItemTitle.isEmpty()) {
            return
        }
        val price = item.price.original
        if (price.isNullOrEmpty()) {
            return
        }
        // A listing without images still logs, with an empty image URL.
        val imageUrl = item.getFirstImageUrl() ?: ""
        SplunkTracker.logAddToCartEvent(itemId, price, listingItemTitle, imageUrl)
    }

    fun trackSpecChosenOk(directToCheckOut: Boolean, listingItem: AucListingItem) {
        // categoryPathString is always null here; multi-price comes from whether the listing has
        // multiple prices.
        tracker.trackSpecChosenOK(
            directToCheckout = directToCheckOut,
            id = listingItem.id,
            title = listingItem.title,
            sellerId = listingItem.seller.ecid,
            categoryPathString = null,
            isVideoSupported = listingItem.video != null,
            isMultiPrice = listingItem.price.isMultiplePrice()
        )
        // Chains the add-to-cart log after the spec-chosen tracking, so a direct-buy success
        // produces both records.
        trackAddToCartEvent(listingItem)
    }
}
