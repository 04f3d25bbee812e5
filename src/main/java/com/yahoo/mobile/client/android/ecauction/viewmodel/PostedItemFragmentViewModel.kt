/*
 * Exposes a paged list of the seller's posted listings and runs per-listing actions (seller info,
 * product detail, delete, put on shelf, take off shelf) in viewModelScope. Successful results go
 * to the caller's suspend callbacks, and repository failures are wrapped in Event and posted to
 * errorEvent. The Pager factory builds a new PostedListingRepository each time it creates a paging
 * source and stores it in postedListingRepository. The delete and shelf actions then use that
 * field, so a paging source must exist before they are called. filterType is read only when a
 * source is created.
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

import com.yahoo.mobile.client.android.ecauction.fragments.ECPostedItemListFragment
import com.yahoo.mobile.client.android.ecauction.models.ECPostedItem
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import com.yahoo.mobile.client.android.ecauction.models.ECSellerInfo
import com.yahoo.mobile.client.android.ecauction.models.repositories.PostedListingRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.ProductRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.SellerRepository
import com.yahoo.mobile.client.android.ecauction.tasks.PostedListingsPagingSource

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * View model that handles API for posted fragment.
 * Results are passed to callbacks; errors are exposed as LiveData that the view (fragment) subscribes to.
 */
class PostedItemFragmentViewModel(
    private val productRepository: ProductRepository = ProductRepository(),
    private val sellerRepository: SellerRepository = SellerRepository(),
) : ViewModel() {
    /**
     * Set from coroutines on viewModelScope, whose main dispatcher makes assigning value valid.
     */
    private val _errorEvent = MutableLiveData<Event<Throwable>>()
    val errorEvent: LiveData<Event<Throwable>> = _errorEvent

    /**
     * Reset at the start of each delete or shelf action and in onCleared.
     */
    var operatedItemData: Pair<Int, ECPostedItem>? = null

    /**
     * Replaced on every paging source creation; reading it before the first one throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var postedListingRepository: PostedListingRepository

    /**
     * Keeps only the latest detail request so a newer call can cancel it.
     */
    private var getProductDetailJob: Job? = null

    /**
     * Changing this affects only paging sources created afterwards, for example after the list
     * refreshes.
     */
    var filterType: ECPostedItemListFragment.PostedItemFilterType = ECPostedItemListFragment.PostedItemFilterType.FILTER_ALL

    /**
     * Uses pages of 20 with no placeholders. cachedIn keeps the loaded pages for as long as
     * viewModelScope is alive and shares them among collectors.
     */
    private val pageFlow = Pager(
        PagingConfig(
            pageSize = 20,
            enablePlaceholders = false,
            initialLoadSize = 20,
        )
    ) {
        postedListingRepository = PostedListingRepository()
        PostedListingsPagingSource(filterType, postedListingRepository)
    }.flow.cachedIn(viewModelScope)

    fun collectPostedItems(callback: suspend (PagingData<ECPostedItem>) -> Unit) {
        viewModelScope.launch {
            // collectLatest cancels a callback that is still running when a newer PagingData
            // arrives.
            pageFlow.collectLatest { pagingData -> callback(pagingData) }
        }
    }

    fun getSellerInfo(sellerId: String, callback: suspend (ECSellerInfo) -> Unit) {
        viewModelScope.launch {
            // Only repository exceptions are caught here, because exceptions thrown by the
            // callback in onSuccess escape runCatching.
            runCatching {
                sellerRepository.getSellerInfo(sellerId)
            }.onSuccess {
                callback(it)
            }.onFailure {
                _errorEvent.value = Event(it)
            }
        }
    }

    fun getProductDetail(listingId: String, callback: suspend (ECProductDetail) -> Unit) {
        // Cancelling first keeps a slower earlier response from reaching the callback after a
        // newer request.
        getProductDetailJob?.cancel()

        getProductDetailJob = viewModelScope.launch {
            runCatching {
                productRepository.getProductDetail(listingId, true)
            }.onSuccess {
                callback(it)
            }.onFailure {
                _errorEvent.value = Event(it)
            }
        }
    }

    fun deletePostedListing(
        position: Int,
        postedItem: ECPostedItem,
        callback: suspend (Int) -> Unit
    ) {
        viewModelScope.launch {
            // Cleared before the request, so it stays null even if the call fails.
            operatedItemData = null

            runCatching {
                postedListingRepository.deleteListing(postedItem)
            }.onSuccess {
                // The position is passed back unchanged so the caller can update that row.
                callback(position)
            }.onFailure {
                _errorEvent.value = Event(it)
            }
        }
    }

    /**
     * 下架中的商品 上架
     */
    fun onShelfListing(
        position: Int,
        postedItem: ECPostedItem,
        callback: suspend (Int) -> Unit
    ) {
        viewModelScope.launch {
            operatedItemData = null

            runCatching {
                postedListingRepository.onShelfListing(postedItem)
            }.onSuccess {
                // The status changes on the same item object, only after success and before the
                // callback, so the redrawn row shows it.
                postedItem.setStatus(2)
                callback(position)
            }.onFailure {
                _errorEvent.value = Event(it)
            }
        }
    }

    /**
     * 販售中的商品 下架
     */
    fun offShelfListing(
        position: Int,
        postedItem: ECPostedItem,
        callback: suspend (Int) -> Unit
    ) {
        viewModelScope.launch {
            operatedItemData = null

            runCatching {
                postedListingRepository.offShelfListing(postedItem)
            }.onSuccess {
                // As in onShelfListing, the status is set only after the repository call succeeds.
                postedItem.setStatus(3)
                callback(position)
            }.onFailure {
                _errorEvent.value = Event(it)
            }
        }
    }

    override fun onCleared() {
        // Releases the held item when the ViewModel is destroyed.
        operatedItemData = null
        super.onCleared()
    }
}
