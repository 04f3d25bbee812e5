/*
 * Keeps a paged list of followers or followings for one IM user and exposes the list, the total
 * count, the loading state and follow/unfollow results as LiveData. refreshData resets paging and
 * starts loadFollowings. loadMoreData continues from the stored pagination only when no load is
 * running and the last page reported more results. Each page fetches follow records from the
 * repository, resolves the owner id, looks up user profiles and follow status, then appends the
 * new items to the current list. unfollow also removes the item when the owner is viewing their
 * own followings.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.exception.TDSRequestException
import com.yahoo.mobile.client.android.tripledots.fragment.repository.C2cFollowingRepository
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.TDSImUser
import com.yahoo.mobile.client.android.tripledots.model.TDSPagination
import com.yahoo.mobile.client.android.tripledots.model.UpdateFollowingResult
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.uimodel.C2cFollowingItem
import com.yahoo.mobile.client.android.tripledots.utils.PreferenceUtils
import com.yahoo.mobile.client.android.tripledots.utils.parseEpochTimeInMillis

import java.util.Locale
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class C2cFollowingListViewModel(
    private val imUserId: String,
    private val isFollowerList: Boolean,
    private val telemetryTracker: TelemetryTracker,
) : ViewModel() {

    companion object {
        private const val TAG = "C2cFollowingListViewModel"
    }

    private val repository by lazy { C2cFollowingRepository() }

    private val _items = MutableLiveData<List<C2cFollowingItem>>()
    val items: LiveData<List<C2cFollowingItem>>
        get() = _items

    private val _totalCount = MutableLiveData<Int>()
    val totalCount: LiveData<Int>
        get() = _totalCount

    private val _updateFollowingResult = MutableLiveData<UpdateFollowingResult>()
    val updateFollowingResult: LiveData<UpdateFollowingResult>
        get() = _updateFollowingResult

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean>
        get() = _isLoading

    /**
     * Called from loadFollowings for every failure that is not a cancellation; when it is null,
     * failures are only logged and tracked.
     */
    var onErrorOccurred: ((Throwable) -> Unit)? = null

    /**
     * Cached by getOwnerUserId and reused by isOwner. A null value makes isOwner look it up again.
     */
    private var ownerId: String? = null
    /**
     * Null means the next load is the first page; refreshData sets it back to null.
     */
    private var pagination: TDSPagination? = null
    private var canLoadMore = false
    /**
     * Tracks only the loadFollowings coroutine, not follow or unfollow jobs.
     */
    private var activeJob: Job? = null

    /**
     * An empty id list returns without a request. Any failure is logged and turned into an empty
     * list, so a page still completes, just with no users.
     */
    private suspend fun getImUsers(userIds: List<String>): List<TDSImUser> {
        if (userIds.isEmpty()) return listOf()
        UserProfileRegistry.ensureUserProfile()
        return try {
            ApiClient.getImUsers(userIds).users ?: listOf()
        } catch (e: Throwable) {
            TDSLog.e(TAG, "getImUsers(): ${e.getStackTraceString()}")
            telemetryTracker.logEvent(e)
            listOf()
        }
    }

    private suspend fun getOwnerUserId(): String? {
        if (!UserProfileRegistry.currentRegisterId.isNullOrEmpty()) {
            ownerId = UserProfileRegistry.currentRegisterId
        } else {
            try {
                ownerId = ApiClient.getImUser("@me").userId?.uppercase(Locale.US)
            } catch (e: Throwable) {
                e.printStackTrace()
                TDSLog.e(TAG, "getOwnerUserId(): ${e.getStackTraceString()}")
                telemetryTracker.logEvent(e)
                ownerId = null
            }
        }
        return ownerId
    }

    private suspend fun isOwner() = (ownerId ?: getOwnerUserId()) == imUserId

    private fun loadFollowings() {
        activeJob = viewModelScope.launch {
            try {
                // Set inside the coroutine. The finally block clears it on every exit, including
                // the early return below.
                _isLoading.value = true
                val followingModel = if (isFollowerList) {
                    repository.getFollowers(imUserId, pagination?.nextOffset)
                } else {
                    repository.getFollowings(imUserId, pagination?.nextOffset)
                } ?: return@launch
                // Chosen before pagination is replaced. A null pagination means the first page, so
                // the list starts empty; otherwise the new page is appended to the current items.
                val dataList = when {
                    pagination == null -> mutableListOf<C2cFollowingItem>()
                    else -> _items.value.orEmpty().toMutableList()
                }
                pagination = followingModel.pagination
                val offset = pagination?.nextOffset ?: 0
                val total = pagination?.resultsTotal ?: 0
                // For example, nextOffset 20 and resultsTotal 45 allow more pages. nextOffset 40
                // and resultsTotal 40, or an offset of 0, stop paging.
                canLoadMore = pagination != null && offset > 0 && total > offset
                _totalCount.value = total

                // Called on every page; this path ignores the cached ownerId and refreshes it.
                val ownerId = getOwnerUserId()
                val isOwner = ownerId == imUserId
                val createdTimestampMap = mutableMapOf<String, Long?>()
                val userIds = when {
                    isFollowerList -> {
                        val followerIds = followingModel.followings?.mapNotNull {
                            it.followerId
                        } ?: emptyList()

                        // Follow timestamps are collected only when the owner views their own
                        // followers, and only from records whose followedId matches the owner.
                        if (isOwner) {
                            followingModel.followings?.forEach {
                                val userId = it.followerId ?: return@forEach
                                if (it.followedId != ownerId) return@forEach
                                createdTimestampMap[userId] = it.createdTs?.parseEpochTimeInMillis()
                            }
                        }
                        followerIds
                    }
                    else -> {
                        followingModel.followings?.mapNotNull {
                            it.followedId
                        } ?: emptyList()
                    }
                }

                val lastFollowedTimestamp = PreferenceUtils.lastC2cFollowedTimestamp
                // When this case applies, the follow-status request is skipped entirely.
                val followedByMeMap = when { // the owner follows everyone in their own followings list
                    isOwner && !isFollowerList -> mapOf()
                    else -> repository.getFollowedByMeMap(userIds)
                }
                // Users without a userId are dropped. isNewFollower is true only when the follow
                // time is later than the stored timestamp: for example, 1000 against a stored 900
                // gives true, and a missing time gives false.
                val items = getImUsers(userIds).mapNotNull {
                    val userId = it.userId ?: return@mapNotNull null
                    C2cFollowingItem(
                        user = it,
                        isFollowing = when { // if owner page, isFollowing is always true
                            isOwner && !isFollowerList -> true
                            else -> followedByMeMap[userId] ?: false
                        },
                        followedTs = createdTimestampMap[userId],
                        isNewFollower = createdTimestampMap[userId]?.let { created ->
                            created > lastFollowedTimestamp
                        } ?: false
                    )
                }

                dataList.addAll(items)
                // A new list instance is assigned, so observers receive the combined result.
                _items.value = dataList
            } catch (e: Throwable) {
                // Coroutine cancellation and request cancellation are only logged at info level.
                // Every other error goes to the log, to onErrorOccurred and to telemetry.
                when (e) {
                    is CancellationException ->
                        TDSLog.i(TAG, "loadFollowings(): coroutines cancelled")
                    is TDSRequestException -> when (e.type) {
                        TDSRequestException.Type.Cancellation ->
                            TDSLog.i(TAG, "loadFollowings(): TDSRequestException.Type.Cancellation")
                        else -> {
                            TDSLog.e(TAG, "loadFollowings(): ${e.getStackTraceString()}")
                            onErrorOccurred?.invoke(e)
                            telemetryTracker.logEvent(e)
                        }
                    }
                    else -> {
                        TDSLog.e(TAG, "loadFollowings(): ${e.getStackTraceString()}")
                        onErrorOccurred?.invoke(e)
                        telemetryTracker.logEvent(e)
                    }
                }
            } finally {
                _isLoading.value = false
            }
        }
    }

    fun refreshData() {
        // Cancelling the running job keeps a stale page from being appended to the refreshed list.
        activeJob?.cancel()
        pagination = null
        canLoadMore = true
        loadFollowings()
    }

    fun loadMoreData() {
        // Blocks overlapping loads, which would read the same nextOffset and append duplicate
        // pages.
        if (activeJob?.isActive == true) return
        if (canLoadMore && pagination != null) {
            loadFollowings()
        }
    }

    fun follow(userId: String) {
        viewModelScope.launch {
            // Only the result is published; the items list is left as is.
            _updateFollowingResult.value = repository.addFollowing(userId)
        }
    }

    fun unfollow(userId: String) {
        viewModelScope.launch {
            val result = repository.deleteFollowing(userId)
            // On a follower list, unfollowing someone does not remove them from the list.
            if (isFollowerList) {
                _updateFollowingResult.value = result
                return@launch
            }
            // only remove the item from the list when the owner is viewing their own followings
            if (isOwner()) {
                val dataList = items.value.orEmpty().toMutableList()
                val matchedItem = dataList.firstOrNull { it.user.userId == userId }
                if (matchedItem != null) {
                    // The item is removed from a copy rather than in place. The total is lowered
                    // by one but never below zero, so 0 stays 0.
                    val clonedDataList = dataList.toMutableList()
                    clonedDataList.remove(matchedItem)
                    _items.value = clonedDataList
                    _totalCount.value = (_totalCount.value ?: 0).minus(1).coerceAtLeast(0)
                }
            }
            _updateFollowingResult.value = result
        }
    }

    override fun onCleared() {
        // Clears the loading flag because any running load stops when the ViewModel is cleared.
        _isLoading.value = false
    }
}
