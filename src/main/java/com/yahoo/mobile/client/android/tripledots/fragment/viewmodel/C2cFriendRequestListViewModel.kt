/*
 * Pages through incoming friend invitations, newest invitation first, and exposes the list, the
 * total count, a loading flag and the outcome of accept or reject through LiveData. refreshData
 * clears the paging state and starts a fresh load; loadMoreData appends the next page only when no
 * list load is running and the last response reported more results. Both go through
 * loadFriendRequests, which shares the pagination, canLoadMore and activeJob state with them.
 * List-load failures other than cancellation are logged and passed to onErrorOccurred.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.criteria.papi.PapiSort
import com.yahoo.mobile.client.android.tripledots.exception.TDSRequestException
import com.yahoo.mobile.client.android.tripledots.fragment.repository.C2cFriendRepository
import com.yahoo.mobile.client.android.tripledots.model.FriendStatusType
import com.yahoo.mobile.client.android.tripledots.model.TDSPagination
import com.yahoo.mobile.client.android.tripledots.model.UpdateFriendResult
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiFriend
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiFriends
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class C2cFriendRequestListViewModel : ViewModel() {

    /**
     * Tag for TDSLog
     */
    companion object {
        private const val TAG: String = "C2cFriendRequestListViewModel"
    }

    /**
     * Built on first use, so it is only created once accept or reject runs.
     */
    private val repository: C2cFriendRepository by lazy { C2cFriendRepository(TAG) }

    private val _friendRequests: MutableLiveData<List<PapiFriend>> = MutableLiveData()
    val friendRequests: LiveData<List<PapiFriend>> = _friendRequests
    private val _totalCount: MutableLiveData<Int> = MutableLiveData()
    val totalCount: LiveData<Int> = _totalCount
    private val _updateFriendResult: MutableLiveData<UpdateFriendResult> = MutableLiveData()
    val updateFriendResult: LiveData<UpdateFriendResult> = _updateFriendResult
    private val _isLoading: MutableLiveData<Boolean> = MutableLiveData()
    val isLoading: LiveData<Boolean> = _isLoading

    /**
     * Null means no page has been loaded since the last refresh, which also tells
     * loadFriendRequests to start a new list instead of appending.
     */
    private var pagination: TDSPagination? = null
    /**
     * Tracks only the list load; the count, accept and reject coroutines are not stored here.
     */
    private var activeJob: Job? = null
    /**
     * Starts false, so loadMoreData does nothing until refreshData has run once.
     */
    private var canLoadMore: Boolean = false

    /**
     * Called only for list-load failures that are not cancellations; count, accept and reject
     * errors never reach it.
     */
    var onErrorOccurred: ((Throwable) -> Unit)? = null

    override fun onCleared() {
        _isLoading.value = false
    }

    fun loadTotalCount() {
        viewModelScope.launch {
            try {
                // A null response leaves totalCount unchanged.
                ApiClient.getFriends(FriendStatusType.Invited)?.let {
                    _totalCount.value = it.pagination?.resultsTotal ?: 0
                }
            } catch (err: Throwable) {
                // Rethrown so that coroutine cancellation still propagates instead of being logged
                // as an error.
                if (err is CancellationException) throw err
                TDSLog.e(TAG, err.toString())
            }
        }
    }

    private fun loadFriendRequests() {
        activeJob = viewModelScope.launch {
            try {
                _isLoading.value = true
                val result: PapiFriends? = ApiClient.getFriends(
                    status = FriendStatusType.Invited,
                    offset = pagination?.nextOffset,
                    sort = PapiSort.InviteTimeDesc,
                )
                result?.let { papiFriends ->
                    // Accumulation of friend requests; a fresh load starts from an empty list
                    val totalRequests = if (pagination == null) {
                        mutableListOf()
                    } else {
                        _friendRequests.value.orEmpty().toMutableList()
                    }

                    // Set pagination information
                    pagination = papiFriends.pagination
                    val resultsTotal: Int = pagination?.resultsTotal ?: 0
                    val nextOffset: Int = pagination?.nextOffset ?: 0
                    // Example: with 45 results and a next offset of 20, more can be loaded; with a
                    // next offset of 45 or 0, nothing more can be loaded.
                    canLoadMore = !(pagination == null || nextOffset <= 0 || resultsTotal <= nextOffset)
                    _totalCount.value = resultsTotal

                    // Add new friend requests to list
                    totalRequests.addAll(papiFriends.friends.orEmpty())
                    _friendRequests.value = totalRequests
                }
            } catch (err: Throwable) {
                when {
                    // Reached when refreshData cancels a running load; no error callback is made.
                    err is CancellationException -> TDSLog.i(TAG, "loadFriendRequests(): coroutines cancelled", )
                    err is TDSRequestException && err.type == TDSRequestException.Type.Cancellation -> {
                        TDSLog.i(TAG, "loadFriendRequests(): TDSRequestException.Type.Cancellation", )
                    }
                    else -> {
                        TDSLog.e(TAG, err.toString())
                        onErrorOccurred?.invoke(err)
                    }
                }
            } finally {
                _isLoading.value = false
            }
        }
    }

    fun loadMoreData() {
        // Skips the call while a load is still running, so the same offset is not requested twice.
        if ((activeJob == null || activeJob?.isActive == false) && canLoadMore && pagination != null) {
            loadFriendRequests()
        }
    }

    fun refreshData() {
        // Cancelled before the reset, so an older request that is still suspended ends with
        // cancellation instead of writing its page.
        activeJob?.cancel()
        pagination = null
        // Set optimistically here; the response then recalculates it from the new pagination.
        canLoadMore = true
        loadFriendRequests()
    }

    fun accept(friendId: String) {
        viewModelScope.launch {
            // Only the result is published; the request list is not changed here.
            _updateFriendResult.value = repository.acceptFriendRequest(friendId)
        }
    }

    fun reject(friendId: String) {
        viewModelScope.launch {
            _updateFriendResult.value = repository.rejectFriendRequest(friendId)
        }
    }
}
