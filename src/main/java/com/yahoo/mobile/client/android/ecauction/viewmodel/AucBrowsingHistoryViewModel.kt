/*
 * Pages browsing history from a repository into one in-memory list and publishes that list and its
 * loading states through LiveData, while one-shot UI events go out through shared flows for the
 * screen to collect. `refreshData` and `onLoadMoreTriggered` both go through `loadMoreItems`,
 * which reads and updates `fetchOffset` and `isAllDataFetched`. The delete handlers also change
 * the list and the offset, and the adapter callbacks only emit events. All of this shared state is
 * changed from coroutines in `viewModelScope`, and a load at offset zero resets the paging state,
 * so `refreshData` is the natural first call.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.adapters.AucBrowsingHistoryAdapter
import com.yahoo.mobile.client.android.ecauction.models.PrismBrowsingListing
import com.yahoo.mobile.client.android.ecauction.models.RequestState
import com.yahoo.mobile.client.android.ecauction.models.isValidForDisplay
import com.yahoo.mobile.client.android.ecauction.models.repositories.BrowsingHistoryRepository
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.auction.ui.ScaleAnimSelectorImageView

import kotlin.math.max

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow

class AucBrowsingHistoryViewModel : ViewModel(), AucBrowsingHistoryAdapter.EventListener {

    private val repository = BrowsingHistoryRepository()

    /**
     * `listingsLiveData` is posted this same mutable list, not a copy, so observers see later
     * changes made to it.
     */
    private val listingList = mutableListOf<PrismBrowsingListing>()
    /**
     * Counts the raw items returned, including ones dropped by `isValidForDisplay`, so the next
     * page starts after them. For example, a page of 20 with 2 invalid items moves the offset by
     * 20 but adds only 18 listings.
     */
    private var fetchOffset = 0
    /**
     * Once true, `onLoadMoreTriggered` stops requesting pages until a load at offset zero clears
     * it.
     */
    private var isAllDataFetched = false

    val listingsLiveData = MutableLiveData<List<PrismBrowsingListing>>()

    val initLoadingStatusLiveData = MutableLiveData<RequestState>()
    val loadingStatusLiveData = MutableLiveData<RequestState>()
    val showLoadMoreLiveData = MutableLiveData<Boolean>()

    /* Dialog Events */
    val showDeleteConfirmDialogFlow = MutableSharedFlow<PrismBrowsingListing>()
    val showDeleteAllConfirmDialogFlow = MutableSharedFlow<Boolean>()

    /* Others */
    val showItemFragmentEventFlow = MutableSharedFlow<String>()
    val updateListingLikeStatusFlow = MutableSharedFlow<Pair<PrismBrowsingListing, Boolean?>>()
    val showErrorMessageFlow = MutableSharedFlow<Boolean>()
    val showTutorialFlow = MutableSharedFlow<Boolean>()
    /**
     * A refresh always asks for offset 0. Any load at offset 0, including a load-more after
     * delete-all has reset the offset, is treated as an initial load. The list is only cleared on
     * success, so a failed refresh keeps the old items.
     */
    private fun loadMoreItems(isRefresh: Boolean) {
        val offset = if (isRefresh) 0 else fetchOffset
        val limit = 20
        viewModelScope.launch {
            runCatching {
                if (offset == 0) {
                    initLoadingStatusLiveData.postValue(RequestState.LOADING)
                    isAllDataFetched = false
                    fetchOffset = 0
                }
                // The load-more footer is shown only when items are already on screen.
                if (listingList.isNotEmpty()) {
                    showLoadMoreLiveData.postValue(true)
                }
                loadingStatusLiveData.postValue(RequestState.LOADING)
                repository.getBrowsingHistory(offset, limit)
            }.onSuccess {
                fetchOffset += it.items?.size ?: 0
                isAllDataFetched = it.hitCount < limit
                val listings = it.items?.filter { it.isValidForDisplay } ?: emptyList()
                if (offset == 0) {
                    listingList.clear()
                    initLoadingStatusLiveData.postValue(RequestState.LOADED)
                    // The tutorial is emitted at most once, because its preference flag is cleared
                    // right after the emit.
                    if (listings.isNotEmpty() && PreferenceUtils.isNeedShowTutorialWithPos(ECConstants.TutorialPrefPos.BROWSING_HISTORY_DELETE)) {
                        showTutorialFlow.emit(true)
                        PreferenceUtils.setNeedShowTutorialWithPos(
                            ECConstants.TutorialPrefPos.BROWSING_HISTORY_DELETE,
                            false
                        )
                    }
                }
                if (isAllDataFetched) {
                    showLoadMoreLiveData.postValue(false)
                }
                loadingStatusLiveData.postValue(RequestState.LOADED)
                listingList.addAll(listings)
                listingsLiveData.postValue(listingList)
            }.onFailure {
                // On failure `fetchOffset` is left unchanged, so the next trigger asks for the
                // same page again.
                if (offset == 0) {
                    initLoadingStatusLiveData.postValue(RequestState.error(it.toString()))
                }
                showLoadMoreLiveData.postValue(false)
                loadingStatusLiveData.postValue(RequestState.error(it.toString()))
                showErrorMessageFlow.emit(true)
            }
        }
    }

    // region Public methods
    fun refreshData() {
        loadMoreItems(true)
    }
    // endregion

    // region Dialog Events
    fun onDeleteConfirmClicked(listing: PrismBrowsingListing) {
        viewModelScope.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    repository.deleteListing(listing)
                }
            }.onSuccess {
                // One fewer stored item, so the offset is lowered by one to stay in step with the
                // remaining history.
                fetchOffset -= 1
                listingList.remove(listing)
                listingsLiveData.postValue(listingList)
            }.onFailure {
                showErrorMessageFlow.emit(true)
            }
        }
    }
    fun onDeleteAllConfirmClicked() {
        viewModelScope.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    repository.deleteAllListings()
                }
            }.onSuccess {
                // Resets the offset but leaves `isAllDataFetched` as it was.
                fetchOffset = 0
                listingList.clear()
                listingsLiveData.postValue(listingList)
            }.onFailure {
                showErrorMessageFlow.emit(true)
            }
        }
    }
    // endregion

    // region Adapter's Event Listener
    override fun onListingClicked(listing: PrismBrowsingListing) {
        // A listing with a null or empty id emits no navigation event.
        listing.id?.takeIf { it.isNotEmpty() }?.let {
            viewModelScope.launch {
                showItemFragmentEventFlow.emit(it)
            }
        }
    }

    override fun onListingLongClicked(listing: PrismBrowsingListing) {
        viewModelScope.launch {
            showDeleteConfirmDialogFlow.emit(listing)
        }
    }

    override fun onDeleteAllClicked() {
        viewModelScope.launch {
            showDeleteAllConfirmDialogFlow.emit(true)
        }
    }

    override fun onClicked(
        view: ScaleAnimSelectorImageView,
        isLike: Boolean,
        data: PrismBrowsingListing
    ) {

    }

    override fun onLikeStatusChanged(
        view: ScaleAnimSelectorImageView,
        isLike: Boolean,
        requestApiSuccess: Boolean,
        data: PrismBrowsingListing
    ) {
        // When the API call failed, the count is moved in the direction of `isLike`, and a
        // decrement is floored at zero. For example, 3 becomes 2, and 0 stays 0. A missing `extra`
        // means nothing is written back, but the event is still emitted.
        var likeCount = data.extra?.likeCount ?: 0
        if(!requestApiSuccess) {
            if(isLike) {
                likeCount++
            } else {
                likeCount = max(0, --likeCount)
            }
        }
        data.extra?.likeCount = likeCount
        viewModelScope.launch {
            updateListingLikeStatusFlow.emit(data to isLike)
        }
    }

    /**
     * Ignored after the last page, so scrolling to the end triggers no further requests.
     */
    override fun onLoadMoreTriggered() {
        if (!isAllDataFetched) {
            loadMoreItems(false)
        }
    }
    // endregion
}
