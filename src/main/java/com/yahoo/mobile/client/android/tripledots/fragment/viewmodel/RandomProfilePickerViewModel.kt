/*
 * Fetches a random profile for one channel and, once confirmed, adds it to that channel as the
 * current user's membership. loadRandomProfile saves the fetched profile in randomProfileUiSpec
 * before emitting it, and confirmProfile reads that field, so confirming only does work after a
 * successful load. Each call returns a new LiveData that gets at most one value. On failure the
 * error is logged and sent to telemetry, and the LiveData stays empty.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.model.TDSRandomUser
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import kotlinx.coroutines.launch

class RandomProfilePickerViewModel(
    private val channelId: String,
    private val telemetryTracker: TelemetryTracker
) : ViewModel() {
    companion object {
        private val TAG = RandomProfilePickerViewModel::class.java.simpleName
    }

    /**
     * Shared by both calls. It is null until a load succeeds, and each later load replaces it.
     */
    var randomProfileUiSpec: RandomProfileUiSpec? = null

    /**
     * Observers must watch the LiveData returned by this call. The work runs in viewModelScope, so
     * it stops when the ViewModel is cleared.
     */
    fun loadRandomProfile(): LiveData<RandomProfileUiSpec> = MutableLiveData<RandomProfileUiSpec>().also {
        viewModelScope.launch {
            try {
                with(ApiClient.getRandomUser(channelId)) {
                    // A missing name or avatar becomes an empty string.
                    val spec = RandomProfileUiSpec(
                        nickname = name ?: "",
                        avatar = avatar ?: ""
                    )
                    // Store the picked profile before observers are notified
                    randomProfileUiSpec = spec
                    it.value = spec
                }
            } catch (th: Throwable) {
                TDSLog.e(TAG, th.getStackTraceString())
                telemetryTracker.logEvent(th)
            }
        }
    }

    fun confirmProfile(): LiveData<RandomProfileUiSpec> = MutableLiveData<RandomProfileUiSpec>().also {
        viewModelScope.launch {
            try {
                // If no profile has been loaded, nothing is sent and the returned LiveData never
                // gets a value.
                randomProfileUiSpec?.let { profile ->
                    ApiClient.putChannelMembers(
                        channelId,
                        listOf(
                            TDSChannel.Member(
                                userId = UserProfileRegistry.requireRegisterId(),
                                nickname = profile.nickname,
                                avatar = profile.avatar
                            )
                        )
                    )
                    // Emitted only if putChannelMembers returns without throwing.
                    it.value = profile
                }

            } catch (th: Throwable) {
                TDSLog.e(TAG, th.getStackTraceString())
                telemetryTracker.logEvent(th)
            }
        }
    }

    data class RandomProfileUiSpec(
        val nickname: String,
        val avatar: String
    )
}
