/*
 * Keeps the edit state of one channel's tags and memo. The starting values come from the channel
 * given at construction. hasChanged compares the edited values with them, and saveChanges sends
 * the edits through the partner service and reports the outcome through submitResult.
 * fetchUserAttribute separately loads the registered user's attributes as a LiveData. Failures are
 * logged with their stack trace and passed to the telemetry tracker when one is set, while
 * coroutine cancellation is rethrown.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.tripledots.TDSChannelTag
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSUserAttributes
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * The tags and memo the user keeps on one channel. The panel starts from the channel's own tags
 * and memo; a save sends both to the partner service.
 */
class ChannelAttrPanelViewModel(
    private val channel: TDSChannel?,
    val name: String?,
    val avatarUrl: String?,
    private val telemetryTracker: TelemetryTracker?
) : ViewModel() {

    companion object {
        private const val TAG = "ChannelAttrPanelViewModel"
    }

    /**
     * An empty list when the channel or its tags are null.
     */
    val originalTags: List<TDSChannelTag> = channel?.tags.orEmpty()

    val originalMemo: String = channel?.memo.orEmpty()

    /**
     * Null after a successful save, else the error.
     */
    private val _submitResult = MutableLiveData<Throwable?>()
    val submitResult: LiveData<Throwable?> = _submitResult

    /**
     * Tags compare as sets, so order and duplicates do not count: edited [b, a, a] against
     * original [a, b] counts as unchanged when the memo also matches.
     */
    fun hasChanged(tags: List<TDSChannelTag>, memo: String): Boolean =
        tags.toSet() != originalTags.toSet() || memo != originalMemo

    /**
     * Emits once on success; on failure it emits nothing, so observers receive no value.
     */
    fun fetchUserAttribute(): LiveData<List<TDSUserAttributes>> = liveData {
        try {
            val userId = UserProfileRegistry.requireRegisterId()
            emit(ApiClient.getImUser(userId).userAttributes.orEmpty())
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            TDSLog.e(TAG, "[fetchUserAttribute]" + t.getStackTraceString())
            telemetryTracker?.logEvent(t)
        }
    }

    fun saveChanges(tags: List<TDSChannelTag>, memo: String) {
        viewModelScope.launch {
            _submitResult.value = try {
                // A null channel or channel id throws here and is published as the error without
                // any request.
                val channelId = checkNotNull(channel?.id) { "a channel without id" }
                TDSCoreServiceManager.getInternalCoreService().partnerService
                    .putChannelUserAttr(channelId, tags, memo)
                null
            } catch (e: CancellationException) {
                throw e
            } catch (t: Throwable) {
                TDSLog.e(TAG, "[saveChanges]" + t.getStackTraceString())
                telemetryTracker?.logEvent(t)
                t
            }
        }
    }
}
