/*
 * Pages through the accepted friends of one user for a list screen, exposing the gathered list,
 * the total count and a loading flag as LiveData. refreshData resets paging and starts a fresh
 * fetch, while loadMore continues from the stored pagination only when no fetch is running and the
 * last page reported more results. loadFriends is the single fetch path: it replaces or extends
 * the list and reports failures through onErrorOccurred. deleteFriend goes through the repository
 * and then patches the list and count locally instead of refetching.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import com.yahoo.mobile.client.android.tripledots.Constants
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.exception.TDSRequestException
import com.yahoo.mobile.client.android.tripledots.fragment.repository.C2cFriendRepository
import com.yahoo.mobile.client.android.tripledots.model.FriendStatusType
import com.yahoo.mobile.client.android.tripledots.model.TDSPagination
import com.yahoo.mobile.client.android.tripledots.model.UpdateFriendResult
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiFriend
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient

import java.util.ArrayList
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class C2cFriendListViewModel(
    private val imUserId: String
) : ViewModel() {

    companion object {
        private const val TAG = "C2cFriendListViewModel"
    }

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    private val _friendList = MutableLiveData<List<PapiFriend>>()
    val friendList: LiveData<List<PapiFriend>> = _friendList

    private val _friendTotalCount = MutableLiveData<Int>()
    val friendTotalCount: LiveData<Int> = _friendTotalCount

    private var activeJob: Job? = null
    private var canLoadMore = false
    private var pagination: TDSPagination? = null

    var onErrorOccurred: ((Throwable) -> Unit)? = null
    var showToastHandler: ((String, TDSToastType) -> Unit)? = null

    init {
        if (Constants.isFunctionalTest) {
            // In functional tests, the screen counts as busy for as long as the loading flag is
            // true.
            BusyResourceConfig.configBusyResource(TAG) {
                register(::_isLoading.name)
                    .busyOn(_isLoading, true)
            }
        }
    }

    fun loadMore() {
        // Ignores calls while a fetch is running, so repeated scroll events cannot start
        // overlapping loads that would append the same page twice.
        if (activeJob?.isActive == true) return
        if (canLoadMore && pagination != null) {
            loadFriends()
        }
    }

    fun refreshData() {
        // Cancelling the running fetch and clearing pagination make the next fetch start at offset
        // 0 and replace the list instead of appending to it.
        activeJob?.cancel()
        pagination = null
        canLoadMore = true
        loadFriends()
    }

    fun deleteFriend(friendId: String) {
        viewModelScope.launch {
            when (val result = repository.deleteFriend(friendId)) {
                is UpdateFriendResult.Success -> {
                    // Edits a copy of the list and posts that copy, so observers receive a new
                    // list object.
                    _friendList.value = _friendList.value?.toMutableList()?.apply {
                        remove(firstOrNull { friendId == it.id })
                    }
                    // Clamped at zero, so an unset count becomes 0 rather than -1.
                    _friendTotalCount.value = ((_friendTotalCount.value ?: 0) - 1).coerceAtLeast(0)
                    showToastHandler?.invoke(result.message ?: "", TDSToastType.SUCCESS)
                }
                is UpdateFriendResult.Failed -> {
                    onErrorOccurred?.invoke(result.error)
                }
            }
        }
    }

    private fun loadFriends() {
        activeJob = viewModelScope.launch {
            try {
                _isLoading.value = true
                ApiClient.getFriends(
                        status = FriendStatusType.Accepted,
                        targetUserId = imUserId,
                        offset = pagination?.nextOffset ?: 0
                    )?.let { result ->

                        val list = if (pagination == null) ArrayList<PapiFriend>() else (_friendList.value ?: emptyList()).toMutableList()
                        // The replace-or-append choice on the line above reads the previous
                        // pagination, so it has to run before this assignment.
                        pagination = result.pagination

                        val resultsTotal = pagination?.resultsTotal ?: 0
                        val nextOffset = pagination?.nextOffset ?: 0

                        // For example, resultsTotal 45 with nextOffset 20 allows another page,
                        // while a nextOffset of 0, or of 45 or more, stops paging.
                        canLoadMore = pagination != null && nextOffset > 0 && resultsTotal > nextOffset
                        _friendTotalCount.value = resultsTotal
                        list.addAll(result.friends ?: emptyList())

                        _friendList.value = list
                    }
            } catch (th: Throwable) {
                when {
                    // Cancellations, whether from refreshData or from the scope ending, are only
                    // logged and never passed to onErrorOccurred.
                    th is CancellationException -> TDSLog.i(TAG, "loadMore(): coroutines cancelled")
                    th is TDSRequestException && th.type == TDSRequestException.Type.Cancellation ->
                        TDSLog.i(TAG, "loadMore(): TDSRequestException.Type.Cancellation")
                    else -> {
                        TDSLog.e(TAG, th.toString())
                        onErrorOccurred?.invoke(th)
                    }
                }
            } finally {
                // Runs on success, failure and cancellation alike, so the loading flag cannot stay
                // true.
                _isLoading.value = false
            }
        }
    }

    /**
     * Created on the first deleteFriend call.
     */
    private val repository by lazy {
        C2cFriendRepository(TAG)
    }

    override fun onCleared() {
        _isLoading.value = false
    }
}
