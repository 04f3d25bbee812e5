/*
 * Loads one channel with its members, fetches avatars for at most three member user ids, and
 * publishes the channel through LiveData. Errors from either network call go to the
 * onErrorOccurred callback on the main dispatcher, and a failed load publishes nothing.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.BaseCoreService
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import com.yahoo.mobile.client.android.tripledots.utils.TDSDispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class TopicChannelViewModel : ViewModel() {

    companion object {
        private const val TAG = "TopicChannelViewModel"

        /**
         * Caps the user ids sent to the avatar lookup; with five members, only the first three
         * non-null ids are requested.
         */
        private const val AVATAR_DISPLAY_COUNT = 3
    }

    /**
     * Set by the UI to receive load errors; nulled in onCleared.
     */
    var onErrorOccurred: ((Throwable) -> Unit)? = null

    private val _channel: MutableLiveData<TDSChannel> = MutableLiveData()
    val channel: LiveData<TDSChannel>
        get() = _channel

    private val service: BaseCoreService
        get() = TDSCoreServiceManager.getInternalCoreService()

    fun getChannelWithMembers(channelId: String) {
        viewModelScope.launch {
            runCatching {
                // The inner runCatching reports any failure and yields null, so the outer
                // onFailure only sees errors raised outside this block.
                val channel = async {
                    runCatching {
                        val data = ApiClient.getChannels(listOf(channelId), withMember = true)
                        val channel = data.channels?.firstOrNull()
                            ?: throw IllegalStateException(
                                "channel should not be null."
                            )
                        val members = channel.members.orEmpty()
                        // Only the first few members' avatars are fetched for display
                        val userIds = members.asSequence()
                            .mapNotNull { member -> member.userId }
                            .take(AVATAR_DISPLAY_COUNT)
                            .toList()
                        val usersData = ApiClient.getImUsersV2(userIds)
                        // Every member is assigned, so a member whose id was not requested ends
                        // with a null avatar.
                        channel.members?.forEach { member ->
                            member.avatar = usersData.users?.find { it.id == member.userId }?.avatar
                        }
                        channel
                    }.getOrElse { throwable ->
                        withContext(TDSDispatchers.main) {
                            onErrorOccurred?.invoke(throwable)
                        }
                        null
                    }
                }.await()
                channel?.let {
                    // Publishes a copy, so observers get a new channel instance carrying the
                    // avatar-filled members.
                    _channel.value = it.copy(members = it.members)
                }
            }.onFailure {
                onErrorOccurred?.invoke(it)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        onErrorOccurred = null
    }
}
