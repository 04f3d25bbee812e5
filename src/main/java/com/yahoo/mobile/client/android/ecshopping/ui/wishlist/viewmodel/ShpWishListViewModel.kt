/*
 * Keeps a paged wish list of collection products and an edit mode in which items can be selected
 * and removed. loadWishProducts fetches one page at a time through the repository into a
 * synchronized list, with a Loading placeholder shown while the single load job runs.
 * refreshWishProducts resets the paging state and the list, then starts over. List and edit-mode
 * changes are pushed to displayUiModels as a ViewState. Successful removals through
 * ShpCollectionManager drop the item and lower offset and totalSize, and selection is capped at
 * MAX_REMOVE_COUNT by disabling unselected items.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.wishlist.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecshopping.collection.ShpCollectionManager
import com.yahoo.mobile.client.android.ecshopping.models.repository.ShpCollectionProductsRepository
import com.yahoo.mobile.client.android.ecshopping.ui.wishlist.tracking.ShpWishListTracker
import com.yahoo.mobile.client.android.ecshopping.ui.wishlist.uimodel.ShpWishListUiModel
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import java.util.Collections

class ShpWishListViewModel(
    private val repository: ShpCollectionProductsRepository,
    val tracker: ShpWishListTracker = ShpWishListTracker()
) :
    ViewModel() {
    companion object {
        private const val TAG = "ShpWishListViewModel"
        private const val PAGE_SIZE = 20
        private const val MAX_REMOVE_COUNT = 20

        fun provideFactory(
            repository: ShpCollectionProductsRepository,
        ): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // The cast is unchecked: this view model is returned whatever modelClass is
                    // asked for, and it always gets the default tracker.
                    return ShpWishListViewModel(repository) as T
                }
            }
        }
    }

    class ViewState(
        val wishListModels: List<ShpWishListUiModel>,
        val editMode: Boolean
    )

    /**
     * Non-null while a page load runs; loadWishProducts uses it to refuse a second concurrent
     * load.
     */
    private var loadingJob: Job? = null
    /**
     * Offset of the next page to request; it is taken from nextOffset and lowered by one for each
     * successful removal.
     */
    private var offset = 0
    /**
     * Set only from the first non-empty page after a reset, then lowered by one for each removal.
     */
    var totalSize = 0
        private set

    /**
     * Holds Item entries plus, during a load, a trailing Loading placeholder; ViewState is given
     * this same list object rather than a snapshot.
     */
    private val uiModels = Collections.synchronizedList(mutableListOf<ShpWishListUiModel>())
    private val _displayUiModels = MutableLiveData<ViewState>()
    val displayUiModels: LiveData<ViewState> = _displayUiModels
    /**
     * Set to false once a page returns nextOffset 0; only refreshWishProducts sets it back to
     * true.
     */
    private var canLoadMore = true

    var editMode = false
        private set

    private fun cancelLoadingWishItem() {
        // Cancelling runs the job's finally block later; nulling the field here lets the next
        // loadWishProducts call start at once.
        loadingJob?.cancel()
        loadingJob = null
    }

    private suspend fun loadWishItemUiModels(spaceId: Long): List<ShpWishListUiModel.Item> {
        // Any failure becomes an empty result, which leaves offset and canLoadMore untouched, so
        // the next call retries the same page.
        val response = runCatching {
            repository.getCollectionProducts(spaceId, offset, PAGE_SIZE)?.collectionProducts
        }.getOrNull()
        val products = response?.products
        if (response == null || products.isNullOrEmpty()) {
            return emptyList()
        } else {
            val uiModels = products.map { product ->
                ShpWishListUiModel.Item(
                    product = product,
                    selectStatus = ShpWishListUiModel.Item.SelectStatus.NORMAL,
                    editMode = editMode
                )
            }

            if (totalSize == 0) {
                totalSize = response.resultsTotal
            }

            val newOffset = response.nextOffset
            // Example: offset 0 and nextOffset 20 move offset to 20 and keep loading on;
            // nextOffset 0 keeps offset 20 and stops further loads.
            if (newOffset != 0) {
                offset = newOffset
            }
            canLoadMore = newOffset != 0

            return uiModels
        }
    }

    private fun updateViewState() {
        _displayUiModels.value = ViewState(uiModels, editMode)
    }

    private fun updateWishItemEditMode() {
        // Leaving edit mode also resets every selection to NORMAL, so no SELECTED or DISABLE state
        // survives; the Loading placeholder passes through unchanged.
        val updateUiModels = uiModels.map { uiModel ->
            if (uiModel is ShpWishListUiModel.Item) {
                uiModel.copy(
                    selectStatus = if (!editMode) ShpWishListUiModel.Item.SelectStatus.NORMAL else uiModel.selectStatus,
                    editMode = editMode
                )
            } else {
                uiModel
            }
        }
        uiModels.clear()
        uiModels.addAll(updateUiModels)
        updateViewState()
    }

    private fun updateWishItemUnSelectedStatus(enableUnSelected: Boolean) {
        // true turns DISABLE items back to NORMAL, false turns NORMAL items into DISABLE; SELECTED
        // items are never touched, and the caller publishes the state.
        val from =
            if (enableUnSelected) ShpWishListUiModel.Item.SelectStatus.DISABLE else ShpWishListUiModel.Item.SelectStatus.NORMAL
        val to =
            if (enableUnSelected) ShpWishListUiModel.Item.SelectStatus.NORMAL else ShpWishListUiModel.Item.SelectStatus.DISABLE
        val updateUiModels = uiModels.map { uiModel ->
            if (uiModel is ShpWishListUiModel.Item && uiModel.selectStatus == from) {
                uiModel.copy(selectStatus = to)
            } else {
                uiModel
            }
        }
        uiModels.clear()
        uiModels.addAll(updateUiModels)
    }

    fun enableEditMode(spaceId: Long, enableEditMode: Boolean) {
        if (editMode == enableEditMode) {
            return
        }
        editMode = enableEditMode
        // Read before cancelling: a running load is restarted so the fetched page is mapped with
        // the new editMode value.
        val isLoading = loadingJob?.isActive ?: false
        cancelLoadingWishItem()
        updateWishItemEditMode()
        if (isLoading) {
            loadWishProducts(spaceId)
        }
    }

    fun loadWishProducts(spaceId: Long) {
        if (loadingJob != null || !canLoadMore) {
            return
        }
        loadingJob = viewModelScope.launch {
            try {
                // The placeholder is appended after the loaded items and published before the
                // request starts.
                uiModels.add(ShpWishListUiModel.Loading)
                updateViewState()
                val uiModels = loadWishItemUiModels(spaceId)
                // Qualified because the local val shadows the property of the same name.
                this@ShpWishListViewModel.uiModels.addAll(uiModels)
            } finally {
                uiModels.remove(ShpWishListUiModel.Loading)
                updateViewState()
                // A cancelled job's finally may run after a newer job was stored, so only the job
                // that is still current clears the field.
                if (loadingJob === coroutineContext[Job]) {
                    loadingJob = null
                }
            }
        }
    }

    fun refreshWishProducts(spaceId: Long) {
        cancelLoadingWishItem()
        canLoadMore = true
        offset = 0
        totalSize = 0
        uiModels.clear()
        loadWishProducts(spaceId)
    }

    suspend fun removeWishProduct(wishItemUiModel: ShpWishListUiModel.Item): Boolean {
        val result = runCatching {
            // A missing id throws inside runCatching and yields false, leaving the list unchanged.
            val id = requireNotNull(wishItemUiModel.product.id)
            val result = ShpCollectionManager.removeProduct(id)
            if (!result.isOk) {
                val error = result.error
                YCrashManager.leaveBreadcrumb(
                    "RemoveWishProduct error: ${error?.data} (${error?.code}: ${error?.message})"
                )
            }
            result.isOk
        }
        // Example: with offset 40 and totalSize 45, one successful removal leaves 39 and 44.
        if (result.isSuccess && result.getOrNull() == true) {
            uiModels.remove(wishItemUiModel)
            offset--
            totalSize--
            updateViewState()
        }
        return result.getOrNull() ?: false
    }

    /**
     * Every removal runs in its own coroutine at the same time; results come back in input order
     * and the state is published once after all finish.
     */
    suspend fun removeWishProducts(wishItemUiModels: List<ShpWishListUiModel.Item>): List<Boolean> {
        val deferredList = wishItemUiModels.map { uiModel ->
            viewModelScope.async {
                val result = runCatching {
                    val id = requireNotNull(uiModel.product.id)
                    val result = ShpCollectionManager.removeProduct(id)
                    if (!result.isOk) {
                        val error = result.error
                        YCrashManager.leaveBreadcrumb(
                            "RemoveWishProducts error: ${error?.data} (${error?.code}: ${error?.message})"
                        )
                    }
                    result.isOk
                }
                if (result.isSuccess && result.getOrNull() == true) {
                    uiModels.remove(uiModel)
                    offset--
                    totalSize--
                }
                result.getOrNull() ?: false
            }
        }
        val result = deferredList.awaitAll()
        updateViewState()
        return result
    }

    /**
     * Ignored outside edit mode or when the item is not in the list.
     */
    fun selectWishProducts(uiModel: ShpWishListUiModel.Item) {
        if (!editMode) {
            return
        }
        val index = uiModels.indexOf(uiModel)
        if (index == -1) {
            return
        }
        val selectStatus = when (uiModel.selectStatus) {
            ShpWishListUiModel.Item.SelectStatus.SELECTED -> ShpWishListUiModel.Item.SelectStatus.NORMAL
            ShpWishListUiModel.Item.SelectStatus.NORMAL -> ShpWishListUiModel.Item.SelectStatus.SELECTED
            // A disabled item stays disabled, so tapping it changes nothing.
            ShpWishListUiModel.Item.SelectStatus.DISABLE -> ShpWishListUiModel.Item.SelectStatus.DISABLE
        }
        val updatedUiModel = uiModel.copy(selectStatus = selectStatus)
        uiModels[index] = updatedUiModel

        // Disable unselected items once the removal limit is reached, re-enable them when dropping below it
        val selectedCount =
            uiModels.filterIsInstance<ShpWishListUiModel.Item>().count { it.selectStatus == ShpWishListUiModel.Item.SelectStatus.SELECTED }
        // Acts only at two exact counts: selecting the 20th item disables all NORMAL items, and
        // deselecting down to 19 turns DISABLE items back to NORMAL; reaching 19 from 18 finds no
        // disabled items to change.
        when (selectedCount) {
            MAX_REMOVE_COUNT - 1 -> updateWishItemUnSelectedStatus(true)
            MAX_REMOVE_COUNT -> updateWishItemUnSelectedStatus(false)
        }
        updateViewState()
    }
}
