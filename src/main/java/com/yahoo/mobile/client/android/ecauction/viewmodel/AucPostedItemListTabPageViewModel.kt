/*
 * Holds the paged list of a seller's posted listings for one filter tab, plus the shelve, unshelve
 * and delete actions on them. The pager's source factory creates the repository that all three
 * actions then use, so a page load must start before any action runs. Each action runs in
 * viewModelScope, clears operatedItemData first, and reports back only through the suspend
 * callbacks it is given. pendingOperations and deletedItemList are Compose snapshot lists, so UI
 * that reads them recomposes when they change.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import androidx.paging.compose.LazyPagingItems
import com.yahoo.mobile.client.android.ecauction.datamanager.KycVerifyManager
import com.yahoo.mobile.client.android.ecauction.error.AucShelveItemError
import com.yahoo.mobile.client.android.ecauction.models.AucListingItemStatus
import com.yahoo.mobile.client.android.ecauction.models.AucPostedItemFilterType
import com.yahoo.mobile.client.android.ecauction.models.AucSellerListingItem
import com.yahoo.mobile.client.android.ecauction.models.PermissionError
import com.yahoo.mobile.client.android.ecauction.models.isSuccessful
import com.yahoo.mobile.client.android.ecauction.models.repositories.PostedListingRepository
import com.yahoo.mobile.client.android.ecauction.tasks.PostedListingsPagingSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class AucPostedItemListTabPageViewModel constructor(
    val filterType: AucPostedItemFilterType,
    /** refresh when receive update */
    val onRefresh: SharedFlow<Boolean>
) : ViewModel() {

    /**
     * Assigned only inside pagingSourceFactory, so each refresh that builds a new paging source
     * also replaces the repository the actions use. Before the first load it is unset, and an
     * action's access then throws inside runCatching and goes to onFailed.
     */
    private lateinit var postedListingRepository: PostedListingRepository

    /**
     * Each action sets this to null when it starts.
     */
    var operatedItemData: Pair<Int, AucSellerListingItem>? = null

    /**
     * Duplicate ids are kept, and remove drops only the first match.
     */
    var pendingOperations: SnapshotStateList<String> = mutableStateListOf()
        private set

    val deletedItemList: SnapshotStateList<String> = mutableStateListOf()

    /**
     * Pages load 20 items at a time, starting with 20, without placeholders. cachedIn keeps loaded
     * pages across collectors until the ViewModel is cleared.
     */
    val pageFlow: Flow<PagingData<AucSellerListingItem>> = Pager(
        config = PagingConfig(
            pageSize = 20,
            enablePlaceholders = false,
            initialLoadSize = 20
        ),
        pagingSourceFactory = {
            postedListingRepository = PostedListingRepository()
            PostedListingsPagingSource(
                filterType, postedListingRepository
            )
        }
    ).flow.cachedIn(viewModelScope)

    override fun onCleared() {
        operatedItemData = null
        pendingOperations.clear()
        super.onCleared()
    }

    fun addPendingOperation(id: String) {
        pendingOperations.add(id)
    }

    fun removePendingOperation(id: String) {
        pendingOperations.remove(id)
    }

    fun shouldShowEmptyView(
        states: CombinedLoadStates,
        lazyPagingItems: LazyPagingItems<AucSellerListingItem>
    ): Boolean {
        // True only once appending has stopped at the end of the data with zero items. A tab whose
        // append is still loading or has failed gets false.
        return states.append is LoadState.NotLoading
            && states.append.endOfPaginationReached
            && lazyPagingItems.itemCount == 0
    }

    fun offShelfListing(
        position: Int,
        postedItem: AucSellerListingItem,
        onSuccess: suspend (Int) -> Unit,
        onFailed: suspend (Throwable) -> Unit,
        onShelveItemError: suspend (AucShelveItemError) -> Unit
    ) {
        viewModelScope.launch {
            operatedItemData = null
            // A thrown exception becomes a failure here. An API reply that is not successful still
            // counts as a success and is handled in the branch below.
            runCatching {
                postedListingRepository.offShelfListing(postedItem.id)
            }.also { result ->
                result.onSuccess { item ->
                    if (item.isSuccessful()) {
                        postedItem.status = AucListingItemStatus.END
                        onSuccess(position)
                    } else {
                        onShelveItemError(AucShelveItemError.from(item.error))
                    }
                }
                // Non-null only for a failure, so exactly one of onSuccess, onShelveItemError or
                // onFailed runs.
                result.exceptionOrNull()?.also {
                    onFailed(it)
                }
            }
        }
    }

    fun onShelfListing(
        position: Int,
        postedItem: AucSellerListingItem,
        onSuccess: suspend (Int) -> Unit,
        onFailed: suspend (Throwable) -> Unit,
        onShelveItemError: suspend (AucShelveItemError) -> Unit,
        onKycVerifyReminder: suspend (PermissionError) -> Unit,
        onPermissionErrors: suspend (Set<PermissionError>) -> Unit
    ) {
        viewModelScope.launch {
            operatedItemData = null
            runCatching {
                // Runs before any shelving call. Only the first error decides the path: a KYC
                // error calls only the reminder, and any other first error passes the whole set
                // on.
                val permissionErrors = postedListingRepository.performSubmitPermissionCheck()
                if (permissionErrors.isNotEmpty()) {
                    permissionErrors.first().also {
                        if (KycVerifyManager.isKycVerifyError(it)) {
                            onKycVerifyReminder(it)
                        } else {
                            onPermissionErrors(permissionErrors)
                        }
                    }
                    // Leaves the whole coroutine from inside runCatching, so neither the result
                    // branch nor onFailed runs after a permission error.
                    return@launch
                }
                postedListingRepository.onShelfListing(postedItem.id)
            }.also { result ->
                result.onSuccess { item ->
                    if (item.isSuccessful()) {
                        // NEW is the status set after a successful re-listing, in place of the END
                        // set by offShelfListing.
                        postedItem.status = AucListingItemStatus.NEW
                        onSuccess(position)
                    } else {
                        onShelveItemError(AucShelveItemError.from(item.error))
                    }
                }
                result.exceptionOrNull()?.also {
                    onFailed(it)
                }
            }
        }
    }

    fun deletePostedListing(
        position: Int,
        postedItem: AucSellerListingItem,
        onSuccess: suspend (Int) -> Unit,
        onFailed: suspend (Throwable) -> Unit
    ) {
        viewModelScope.launch {
            operatedItemData = null
            runCatching {
                // The returned value is not checked, so any call that doesn't throw reaches
                // onSuccess with the same position.
                postedListingRepository.deleteListing(postedItem.id)
            }.also { result ->
                result.onSuccess {
                    onSuccess(position)
                }
                result.exceptionOrNull()?.also {
                    onFailed(it)
                }
            }
        }
    }
}
