/*
 * Backs a screen for finding users to add as friends: it loads the owner's profile, searches users
 * by a keyword, tags each result with its friend status, and sends friend-request actions. A
 * search goes through getUsers, which resets paging state before loadUsers runs, and loadMore
 * reruns loadUsers only after the previous job has ended and the last response reported more
 * results. Each load coroutine sets the shared loading flag on and clears it in finally, logging
 * failures and sending them to telemetry. Friend actions post the repository's result to
 * updateFriendResult for the view to observe.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import com.yahoo.mobile.client.android.tripledots.Constants
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.fragment.repository.C2cFriendRepository
import com.yahoo.mobile.client.android.tripledots.model.FriendStatusType
import com.yahoo.mobile.client.android.tripledots.model.TDSImUser
import com.yahoo.mobile.client.android.tripledots.model.TDSPagination
import com.yahoo.mobile.client.android.tripledots.model.UpdateFriendResult
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.uimodel.C2cUserItem

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class C2cAddFriendCollectionViewModel(
    private val imUserId: String,
    private val telemetryTracker: TelemetryTracker
) : ViewModel() {

    companion object {
        private const val TAG = "C2cAddFriendCollectionViewModel"
    }

    /**
     * Set true by each new search and recomputed from every response, then checked by loadMore.
     */
    private var canLoadMore: Boolean = false

    private var currentKeyword: String = ""

    private var pagination: TDSPagination? = null

    /**
     * Holds the latest user-loading coroutine, which getUsers cancels and loadMore waits on until
     * it is no longer active.
     */
    private var activeJob: Job? = null

    private val friendRepository: C2cFriendRepository by lazy {
        C2cFriendRepository(TAG)
    }

    private val _loading = MutableLiveData<Boolean>()

    val loading: LiveData<Boolean> = _loading

    private val _c2cProfile = MutableLiveData<TDSImUser>()

    val c2cProfile: LiveData<TDSImUser> = _c2cProfile

    private val _userItems = MutableLiveData<List<C2cUserItem>>()

    val userItems: LiveData<List<C2cUserItem>> = _userItems

    private val _updateFriendResult = MutableLiveData<UpdateFriendResult>()

    val updateFriendResult: LiveData<UpdateFriendResult> = _updateFriendResult

    init {
        if (Constants.isFunctionalTest) {
            // Only under functional tests, this ties a busy resource to loading so tests wait
            // while it is true.
            BusyResourceConfig.configBusyResource("C2cProfileViewModel") {
                register("loading").busyOn(loading, true)
            }
        }
    }

    /**
     *  Get User Profile
     */
    fun getUserProfile() {
        viewModelScope.launch {
            try {
                _loading.value = true
                val tdsImUser = ApiClient.getImUser(imUserId)
                _c2cProfile.value = tdsImUser
            } catch (e: Throwable) {
                e.printStackTrace()
                TDSLog.e("C2cProfileViewModel", e.toString())
                telemetryTracker.logEvent(e)
            } finally {
                _loading.value = false
            }
        }
    }

    /**
     *  Get Users
     */
    fun getUsers(keyword: String) {
        // Cancelling first stops an older search from overwriting the results for the new keyword.
        activeJob?.cancel()
        pagination = null
        canLoadMore = true
        currentKeyword = keyword
        loadUsers()
    }

    private fun loadUsers() {
        activeJob = viewModelScope.launch {
            try {
                _loading.value = true
                val usersResponse = ApiClient.getImUsersByProfileIds(listOf(currentKeyword))
                val users = usersResponse.users ?: emptyList()
                pagination = usersResponse.pagination
                val resultsTotal = pagination?.resultsTotal ?: 0
                val nextOffset = pagination?.nextOffset ?: 0
                // For example, a resultsTotal of 50 with a nextOffset of 20 allows more, while a
                // nextOffset of 0, a total of 20 or missing pagination stops paging.
                canLoadMore = pagination != null && nextOffset > 0 && resultsTotal > nextOffset

                // Friend records for all returned ids come from one call and are then matched to
                // each user. Users without a userId are dropped, and a user with no record gets
                // the status parsed from an empty type and a null friend id.
                val userIds = users.mapNotNull { it.userId }
                val friendMap = friendRepository.getFriendMap(userIds)
                val userItems = users.mapNotNull {
                    val userId = it.userId ?: return@mapNotNull null
                    val friend = friendMap[userId]
                    val friendStatusType = FriendStatusType.from(friend?.type ?: "")
                    C2cUserItem(it, friendStatusType, friend?.id)
                }
                _userItems.value = userItems
            } catch (e: Throwable) {
                e.printStackTrace()
                TDSLog.e("C2cProfileViewModel", e.toString())
                telemetryTracker.logEvent(e)
            } finally {
                _loading.value = false
            }
        }
    }

    /**
     *  LoadMore
     */
    fun loadMore() {
        // Runs only when no load is in progress, the last response allowed more, and some response
        // has set pagination.
        if ((activeJob == null || !activeJob!!.isActive) && canLoadMore && pagination != null) {
            loadUsers()
        }
    }

    /**
     * Add Friend
     */
    fun addFriend(userId: String, greeting: String?) {
        // These actions leave loading untouched, and the repository's result is posted as
        // returned.
        viewModelScope.launch {
            _updateFriendResult.value =
                friendRepository.addFriend(userId, greeting)
        }
    }

    /**
     * Cancel Friend Request
     */
    fun cancelFriendRequest(friendId: String) {
        viewModelScope.launch {
            _updateFriendResult.value =
                friendRepository.cancelFriendRequest(friendId)
        }
    }

    /**
     * Accept Friend Request
     */
    fun acceptFriendRequest(friendId: String) {
        viewModelScope.launch {
            _updateFriendResult.value =
                friendRepository.acceptFriendRequest(friendId)
        }
    }

    override fun onCleared() {
        // Clears the flag so observers, the busy resource included, do not keep seeing a load in
        // progress.
        _loading.value = false
    }

}
