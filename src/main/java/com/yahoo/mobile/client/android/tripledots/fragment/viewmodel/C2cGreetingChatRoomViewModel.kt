/*
 * Drives a chat-room screen for the user whose id comes from the fragment arguments, exposing that
 * user's header details, friend record, loading flag and friend-request results as LiveData. On
 * creation one coroutine loads the header config and then the friend record, in that order.
 * Failures are logged and handed to onErrorOccurred. accept and reject work only once the friend
 * record has loaded, and each replaces it with the record returned on success.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import android.text.SpannableString
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.config.ChannelHeaderConfig
import com.yahoo.mobile.client.android.tripledots.fragment.C2cGreetingChatRoomFragment
import com.yahoo.mobile.client.android.tripledots.fragment.repository.C2cFriendRepository
import com.yahoo.mobile.client.android.tripledots.model.UpdateFriendResult
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import com.yahoo.mobile.client.android.tripledots.utils.toEpochTimestamp
import com.yahoo.mobile.client.android.tripledots.utils.toOnlineTimeText
import com.yahoo.mobile.client.android.tripledots.utils.toSeconds
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiFriend as Friend

internal class C2cGreetingChatRoomViewModel(savedStateHandle: SavedStateHandle): ViewModel() {
    companion object {
        private const val TAG = "C2cGreetingChatRoomViewModel"
    }

    private val fragmentArgs = C2cGreetingChatRoomFragment.FragmentArgs.fromSavedStateHandle(savedStateHandle)

    val imUserId = fragmentArgs.userId

    /**
     * Created on first use, so the repository exists only once accept or reject runs.
     */
    private val friendRepository by lazy { C2cFriendRepository(TAG) }

    private val _friend = MutableLiveData<Friend>()
    val friend: LiveData<Friend>
        get() = _friend

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean>
        get() = _loading

    private val _headerConfig = MutableLiveData<ChannelHeaderConfig>()
    val headerConfig: LiveData<ChannelHeaderConfig>
        get() = _headerConfig

    /**
     * Read at the moment a load fails, so a callback assigned after construction still receives
     * failures that happen later.
     */
    var onErrorOccurred: ((Throwable) -> Unit)? = null

    // accept/reject friend status
    private val _updateFriendResult = MutableLiveData<UpdateFriendResult>()
    val updateFriendResult: LiveData<UpdateFriendResult>
        get() = _updateFriendResult

    init {
        // loadHeaderConfig catches its own errors, so the friend load still starts after a failed
        // header load.
        viewModelScope.launch {
            loadHeaderConfig()
            loadFriend()
        }
    }

    private suspend fun loadFriend() {
        try {
            // The finally block resets the flag on success, failure and cancellation alike.
            _loading.value = true
            // A null response or an empty friends list sets the friend to null.
            _friend.value = ApiClient.getFriends(
                imUserId = imUserId
            )?.friends?.firstOrNull()
        } catch (t: Throwable) {
            TDSLog.e(TAG, "[loadFriend]${t.getStackTraceString()}")
            onErrorOccurred?.invoke(t)
        } finally {
            _loading.value = false
        }
    }

    private suspend fun loadHeaderConfig() {
        try {
            val index = ApiClient.getUserInfo(listOf(imUserId))

            // With no users in the response, the header config is never published.
            index.users?.firstOrNull()?.let { user ->
                val name = user.nickname
                // The timestamp is read as milliseconds and converted to seconds before
                // formatting, and a missing timestamp gives an empty status line.
                val subtitle = user.lastAccessedTs?.toEpochTimestamp(isMillisecond = true)
                    ?.toSeconds()?.toOnlineTimeText() ?: ""

                _headerConfig.value = ChannelHeaderConfig(
                    title = name,
                    statusView = SpannableString(subtitle),
                    showHeaderLeftButton = true
                )
            }
        } catch (ce: CancellationException) {
        } catch (t: Throwable) {
            // Cancellation is caught just above without logging, so only real failures reach the
            // log and the callback.
            TDSLog.e(TAG, "[loadHeaderConfig]${t.getStackTraceString()}")
            onErrorOccurred?.invoke(t)
        }
    }

    override fun onCleared() {
        // Leaves observers with the loading flag off once the ViewModel is discarded.
        _loading.value = false
    }

    fun accept() {
        viewModelScope.launch {
            // Without a loaded friend id, no request is sent and no result is published.
            val friendId = friend.value?.id ?: return@launch

            friendRepository.acceptFriendRequest(friendId).also {
                // Every result is published, but the friend record changes only on success.
                _updateFriendResult.value = it

                if (it is UpdateFriendResult.Success) {
                    _friend.value = it.friend
                }
            }
        }
    }

    fun reject() {
        viewModelScope.launch {
            val friendId = friend.value?.id ?: return@launch

            // Follows the same path as accept, through the repository's reject call.
            friendRepository.rejectFriendRequest(friendId).also {
                _updateFriendResult.value = it

                if (it is UpdateFriendResult.Success) {
                    _friend.value = it.friend
                }
            }
        }
    }
}
