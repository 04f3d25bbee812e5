/*
 * Loads pending bubbles page by page from the data source, appends each page to a running list and
 * publishes a copy of that list as LoadPendingBubblesResult through a StateFlow. Callers start
 * loading with refreshData, which resets to the first page, or with loadMore, which fetches the
 * next page only when one exists and no load is running. Each page's result updates the page
 * token, the canLoadMore flag and the loading indicator together. Errors from the data source flow
 * are caught, logged and published as Failed results, and removeBubble republishes the list after
 * a local removal.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import com.yahoo.mobile.client.android.tripledots.Constants
import com.yahoo.mobile.client.android.tripledots.datasource.LoadPendingBubblesResult
import com.yahoo.mobile.client.android.tripledots.datasource.PageToken
import com.yahoo.mobile.client.android.tripledots.datasource.PendingBubble
import com.yahoo.mobile.client.android.tripledots.datasource.PendingBubbleDataSource
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

class PendingBubbleListViewModel(private val dataSource: PendingBubbleDataSource,
                                 internal val telemetryTracker: TelemetryTracker?) : ViewModel() {

    companion object {
        private const val TAG = "PendingBubbleListViewModel"
    }

    internal var isLoadingMore = false
    private var loadingJob: Job? = null
    var onErrorOccurred: ((Throwable) -> Unit)? = null

    /**
     * Timestamp 0 marks the first page; refreshData resets pageToken to this value.
     */
    private val firstPageToken = PageToken.ByTimestamp(0L)
    internal var pageToken: PageToken.ByTimestamp? = firstPageToken
    internal var canLoadMore = true
    internal val pendingBubbles: MutableList<PendingBubble> = mutableListOf()
    /**
     * Starts as an empty success with no next token, so collectors get a value before any load
     * finishes.
     */
    internal val _displayPendingBubbles = MutableStateFlow<LoadPendingBubblesResult>(LoadPendingBubblesResult.Succeed(emptyList(), null))
    private val displayPendingBubbles: StateFlow<LoadPendingBubblesResult> = _displayPendingBubbles.asStateFlow()

    // for functional tests
    internal val _showLoading = MutableLiveData<Boolean>()

    init {
        if (Constants.isFunctionalTest) {
            // In functional tests this registers the loading LiveData so tests see the view model
            // as busy while it holds true.
            BusyResourceConfig.configBusyResource(TAG) {
                register("_showLoading").busyOn(_showLoading, true)
            }
        }
    }

    private fun loadData() {
        isLoadingMore = true
        // Cancelling the running job lets refreshData replace an in-flight load instead of
        // appending a stale page to the cleared list.
        loadingJob?.cancel()
        _showLoading.value = true
        loadingJob = viewModelScope.launch {
            // pageToken becomes null after the last page, but loadMore does not call this then,
            // because canLoadMore is also false.
            dataSource.load(requireNotNull(pageToken))
                    .catch {
                        telemetryTracker?.logEvent(it)
                        emit(LoadPendingBubblesResult.Failed(it))
                    }
                    .collect { result ->
                        when (result) {
                            is LoadPendingBubblesResult.Succeed -> {
                                pendingBubbles.addAll(result.bubbles)
                                // A copy is published so later changes to pendingBubbles do not
                                // alter the value collectors already hold.
                                _displayPendingBubbles.value = LoadPendingBubblesResult.Succeed(pendingBubbles.toList(), result.nextPageToken)
                                pageToken = result.nextPageToken
                                canLoadMore = result.nextPageToken != null
                            }
                            is LoadPendingBubblesResult.Failed -> {
                                _displayPendingBubbles.value = result
                                onErrorOccurred?.invoke(result.error)
                                result.error.printStackTrace()
                                // After a failure loadMore does nothing until refreshData sets
                                // canLoadMore back to true.
                                canLoadMore = false
                            }
                        }
                        _showLoading.value = false
                        isLoadingMore = false
                    }
        }
    }

    fun loadMore() {
        if (canLoadMore && !isLoadingMore) {
            loadData()
        }
    }

    fun refreshData() {
        canLoadMore = true
        pageToken = firstPageToken
        pendingBubbles.clear()
        loadData()
    }

    fun removeBubble(bubble: PendingBubble) {
        // Removes the first equal element; the current pageToken is republished so paging
        // continues from the same point.
        pendingBubbles.remove(bubble)
        _displayPendingBubbles.value = LoadPendingBubblesResult.Succeed(pendingBubbles.toList(), pageToken)
    }

    fun getDisplayPendingBubbles() = displayPendingBubbles
}
