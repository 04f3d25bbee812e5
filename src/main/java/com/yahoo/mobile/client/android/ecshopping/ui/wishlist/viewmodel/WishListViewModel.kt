/*
 * Backs a paged wish-list screen. It pulls one collection's products from the repository twenty at
 * a time, turns them into item rows, and publishes the rows with the edit flag through
 * displayUiModels as a ViewState. loadWishProducts appends a Loading row, fetches the page at
 * offset and then drops that row again; refreshWishProducts resets the paging state before
 * loading. In edit mode rows can be toggled selected, and once MAX_REMOVE_COUNT are selected the
 * rest are disabled. Removals call the shopping client per product and, on success, drop the row
 * and shrink offset and totalSize so later pages stay aligned.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.wishlist.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.ecshopping.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.models.repository.CollectionProductsRepository
import com.yahoo.mobile.client.android.ecshopping.models.sas.WishLists
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.ui.wishlist.uimodel.WishListUiModel
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

import java.util.Collections

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await

class WishListViewModel(
    private val repository: CollectionProductsRepository,
    private val cacheManager: ECDataCacheManager
) : ViewModel() {

    companion object {
        private const val TAG = "WishListViewModel"
        private const val PAGE_SIZE = 20
        private const val MAX_REMOVE_COUNT = 20

        /**
         * The factory ignores modelClass and always returns a WishListViewModel built with the
         * given repository and cache manager.
         */
        fun provideFactory(
            repository: CollectionProductsRepository,
            cacheManager: ECDataCacheManager
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return WishListViewModel(repository, cacheManager) as T
            }
        }
    }

    class ViewState(
        val wishListModels: List<WishListUiModel>,
        val editMode: Boolean
    )

    private val client = ECShoppingClient.getInstance()
    /**
     * Holds the rows on screen in load order; besides item rows it can hold the Loading
     * placeholder while a page is in flight, and it is mutated by loading, selection and the
     * concurrent removals.
     */
    private val uiModels = Collections.synchronizedList(mutableListOf<WishListUiModel>())

    /**
     * Non-null while a page load runs; loadWishProducts uses it as the guard against starting a
     * second load.
     */
    private var loadingJob: Job? = null
    /**
     * Server paging cursor for the next request; it is advanced from nextOffset and lowered by one
     * for every confirmed removal.
     */
    private var offset = 0
    /**
     * Set from resultsTotal only while it is 0, so only the first page after a reset fills it;
     * removals then keep it in step.
     */
    var totalSize = 0
        private set
    var editMode = false
        private set

    private val _displayUiModels = MutableLiveData<ViewState>()
    val displayUiModels: LiveData<ViewState> = _displayUiModels
    /**
     * Turns false once a page reports nextOffset 0, after which loadWishProducts does nothing
     * until refreshWishProducts resets it.
     */
    private var canLoadMore = true

    /**
     * Each emission of the cached product id set is wrapped in a new Event.
     */
    val wishlistsId: LiveData<Event<Set<String>>> = cacheManager.wishListProductIdListLiveData.map { Event(it) }

    private fun cancelLoadingWishItem() {
        loadingJob?.cancel()
        loadingJob = null
    }

    private suspend fun loadWishItemUiModels(collectionId: Long): List<WishListUiModel.Item> {
        // Any exception, or a result that is not WishLists, yields an empty page and leaves
        // offset, totalSize and canLoadMore untouched, so a later call asks for the same page
        // again.
        val result = runCatching {
            repository.getCollectionProducts(
                collectionId,
                offset,
                PAGE_SIZE
            ).collectionProducts
        }.getOrNull() as WishLists? ?: return emptyList()
        val wishItemProducts = result.products ?: emptyList()

        if (wishItemProducts.isNullOrEmpty()) {

            return emptyList()
        }

        val uiModels = mutableListOf<WishListUiModel.Item>()

        for (wishItem in wishItemProducts) {
            uiModels += WishListUiModel.Item(
                wishItem,
                WishListUiModel.Item.SelectStatus.NORMAL,
                editMode
            )
        }

        if (totalSize == 0) {
            totalSize = result.resultsTotal
        }

        // A nextOffset of 0 marks the last page; offset is kept and canLoadMore turns false. For
        // example, a first page returning nextOffset 20 makes the next request start at 20, and a
        // later page returning 0 ends paging.
        if (result.nextOffset != 0) {
            offset = result.nextOffset
        }

        canLoadMore = result.nextOffset != 0
        return uiModels
    }

    private fun updateViewState() {
        _displayUiModels.value = ViewState(uiModels, editMode)
    }

    private fun updateWishItemEditMode() {
        // Leaving edit mode resets every item to NORMAL; entering it keeps each item's current
        // status. Non-item rows such as Loading pass through unchanged.
        val newList = uiModels.map {
            if (it is WishListUiModel.Item) {
                val selectStatus =
                    if (!editMode) {
                        WishListUiModel.Item.SelectStatus.NORMAL
                    } else {
                        it.selectStatus
                    }
                it.copy(selectStatus = selectStatus, editMode = editMode)
            } else {
                it
            }
        }
        uiModels.clear()
        uiModels += newList
        updateViewState()
    }

    /**
     * With true, DISABLE items become NORMAL; with false, NORMAL items become DISABLE; SELECTED
     * items are never touched. It does not publish, so the caller must call updateViewState.
     */
    private fun updateWishItemUnSelectedStatus(updateEnableOrDisable: Boolean) {
        val enableOrDisable =
            if (updateEnableOrDisable) {
                WishListUiModel.Item.SelectStatus.DISABLE
            } else {
                WishListUiModel.Item.SelectStatus.NORMAL
            }
        val normalOrEnable =
            if (updateEnableOrDisable) {
                WishListUiModel.Item.SelectStatus.NORMAL
            } else {
                WishListUiModel.Item.SelectStatus.DISABLE
            }
        val newList = uiModels.map {
            if (it is WishListUiModel.Item && it.selectStatus == enableOrDisable) {
                it.copy(selectStatus = normalOrEnable)
            } else {
                it
            }
        }
        uiModels.clear()
        uiModels += newList
    }

    /**
     * A load in flight is cancelled and then restarted, so the page it brings in is built with the
     * new editMode flag.
     */
    fun enableEditMode(collectionId: Long, enable: Boolean) {
        if (this.editMode == enable) return
        this.editMode = enable
        val isLoadingMode = loadingJob?.isActive ?: false
        cancelLoadingWishItem()
        updateWishItemEditMode()
        if (isLoadingMode) {
            loadWishProducts(collectionId)
        }
    }

    fun loadWishProducts(collectionId: Long) {
        if (loadingJob == null && canLoadMore) {
            loadingJob = viewModelScope.launch {
                try {
                    uiModels.add(WishListUiModel.Loading)
                    updateViewState()
                    val uiModels = loadWishItemUiModels(collectionId)
                    this@WishListViewModel.uiModels += uiModels
                } finally {
                    uiModels.remove(WishListUiModel.Loading)
                    updateViewState()
                    // A cancelled job's finally can run after enableEditMode or
                    // refreshWishProducts has already started a new job; the identity check keeps
                    // it from clearing the newer job's reference.
                    if (loadingJob === coroutineContext[Job]) {
                        loadingJob = null
                    }
                }
            }
        }
    }

    fun refreshWishProducts(collectionId: Long) {
        // The job is cancelled and loadingJob cleared first.
        // Otherwise the load below would be skipped.
        cancelLoadingWishItem()
        // totalSize goes back to 0 so that the first page of the new load sets it again from
        // resultsTotal.
        canLoadMore = true
        offset = 0
        totalSize = 0
        uiModels.clear()
        loadWishProducts(collectionId)
    }

    suspend fun removeWishProduct(uiModel: WishListUiModel.Item): Boolean {
        val removeResult = runCatching {
            val product = uiModel.product
            val result = client.removeProductFromWishList(product.id).await()
            if (result == null || !result.isOk) {
                YCrashManager.leaveBreadcrumb("RemoveWishProduct error: ${result.error.data} (${result.error.code}: ${result.error.message})")
            }
            result != null && result?.isOk == true
        }
        // On a confirmed removal the row is dropped and offset drops by one because the server
        // list shifted left. For example, with offset 20 one removal makes the next page start at
        // 19, the first product not yet shown.
        if (removeResult.isSuccess && removeResult.getOrDefault(false)) {
            uiModels.remove(uiModel)
            offset--
            totalSize--
            updateViewState()
        }
        return removeResult.getOrDefault(false)
    }

    /**
     * One request per item runs concurrently in viewModelScope, and each success removes its row
     * and shrinks the counters. The returned flags follow the input order, with false for a
     * failure or exception, and the view state is published once after all finish.
     */
    suspend fun removeWishProducts(uiModels: List<WishListUiModel.Item>): List<Boolean> {
        val removeResults = mutableListOf<Deferred<Boolean>>()
        for (uiModel in uiModels) {
            removeResults += viewModelScope.async {
                runCatching {
                    val result = client.removeProductFromWishList(uiModel.product.id).await()
                    if (result == null || !result.isOk) {
                        YCrashManager.leaveBreadcrumb("RemoveWishProducts error: ${result.error.data} (${result.error.code}: ${result.error.message})")
                    }
                    result != null && result?.isOk == true
                }.also { removeResult ->
                    if (removeResult.isSuccess && removeResult.getOrDefault(false)) {
                        this@WishListViewModel.uiModels.remove(uiModel)
                        offset--
                        totalSize--
                    }
                }.getOrDefault(false)
            }
        }
        return removeResults.awaitAll().also {
            updateViewState()
        }
    }

    fun selectWishProducts(uiModel: WishListUiModel.Item) {
        if (!editMode) return
        // indexOf relies on equality, so the passed item must match a row currently held;
        // otherwise nothing changes.
        val index = uiModels.indexOf(uiModel)
        if (index == -1) return
        // A DISABLE item stays disabled; otherwise a tap toggles between NORMAL and SELECTED.
        val newSelectStatus = when (uiModel.selectStatus) {
            WishListUiModel.Item.SelectStatus.DISABLE -> WishListUiModel.Item.SelectStatus.DISABLE
            WishListUiModel.Item.SelectStatus.SELECTED -> WishListUiModel.Item.SelectStatus.NORMAL
            WishListUiModel.Item.SelectStatus.NORMAL -> WishListUiModel.Item.SelectStatus.SELECTED
        }
        val newItem = uiModel.copy(selectStatus = newSelectStatus)
        uiModels[index] = newItem

        val selectedCount = uiModels.filterIsInstance(WishListUiModel.Item::class.java).count {
            it.selectStatus == WishListUiModel.Item.SelectStatus.SELECTED
        }

        // Disable unselected items once the limit is hit; re-enable them when dropping back below it
        when (selectedCount) {
            // For example, selecting the 20th item makes the count 20, so every NORMAL item
            // becomes DISABLE; deselecting one drops it to 19 and they return to NORMAL. Other
            // counts leave statuses alone.
            MAX_REMOVE_COUNT - 1 -> updateWishItemUnSelectedStatus(true)
            MAX_REMOVE_COUNT -> updateWishItemUnSelectedStatus(false)
        }

        updateViewState()
    }
}
