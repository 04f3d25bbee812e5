package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.behavior.ChannelCloseBehavior
import com.yahoo.mobile.client.android.tripledots.fragment.repository.channel.ChannelRepository
import com.yahoo.mobile.client.android.tripledots.listener.TDSChannelListener
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.BaseCoreService
import com.yahoo.mobile.client.android.tripledots.model.Announcement
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectEntity
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectFriend
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

private const val TAG = "ChannelViewModel"

/**
 * Exposes channel state as LiveData. Several methods set .value before launching, so callers must
 * be on the main thread. viewModelScope runs its coroutines on the main dispatcher, so writes
 * inside them are main-thread too.
 */
class ChannelViewModel : ViewModel(), TDSChannelListener {

    private var registerIdForFetchingData: String? = null

    private val telemetryTracker: TelemetryTracker

    private val service: BaseCoreService

    private val _announcements = MutableLiveData<List<Announcement>>()
    val announcements: LiveData<List<Announcement>> = _announcements

    private val _showLoading = MutableLiveData<Boolean>()
    private val _bizConnectEntity = MutableLiveData<TDSBizConnectEntity?>()

    private val _bizConnectFriend = MutableLiveData<TDSBizConnectFriend?>()

    private val _previewMode = MutableLiveData(false)
    private val _deletingAnnouncement = MutableLiveData(false)
    private val _isDeletingScheduleMessage = MutableLiveData(false)

    private val repository: ChannelRepository

    var activeFetchDataJob: Job? = null

    /**
     * Tells updateAnnouncement how to merge the returned announcements into the current list.
     */
    enum class AnnouncementStatus {
        Update, Delete, Insert
    }

    fun deleteAnnouncement(announcementIds: List<String>) {
        this.viewModelScope.launch {
            try {
                _deletingAnnouncement.value = true

                val announcements = repository.deleteAnnouncement(channelId, announcementIds)

                updateAnnouncement(announcements.announcements, AnnouncementStatus.Delete)
            } catch (throwable: Throwable) {
                TDSLog.e(TAG, "[deleteAnnouncement]" + getStackTraceString(throwable))
                // Re-emit the current list so observers drop any optimistic removal
                _announcements.value = announcements.value
                onErrorOccurred?.invoke(throwable)
                telemetryTracker.logEvent(throwable)
            }
        }
    }

    fun deleteBizConnectFriend(closeBehavior: ChannelCloseBehavior) {
        // The entity's friend takes precedence, and the standalone friend is the fallback.
        val bizConnectFriend = _bizConnectEntity.value?.friend ?: _bizConnectFriend.value

        // Set before branching so the indicator appears immediately, ahead of the coroutine
        // starting.
        _showLoading.value = true

        if (bizConnectFriend?.targetId != null) {
            this.viewModelScope.launch {
                try {
                    repository.deleteBizConnectFriend(bizConnectFriend.targetId)

                    TDSCoreServiceManager
                        .getInternalCoreService()
                        .notifyFriendChanged(
                            false,
                            bizConnectFriend.targetId
                        )
                    // The channel closes after a 1600 ms delay only when the server deletion and
                    // notification both succeed. On failure it stays open.
                    closeBehavior.closeWithDelay(1600L)
                } catch (throwable: Throwable) {
                    onErrorOccurred?.invoke(throwable)
                    TDSLog.e(TAG, "[deleteBizConnectFriend]" + getStackTraceString(throwable))
                    telemetryTracker.logEvent(throwable)
                } finally {
                    // Cleared on both success and failure.
                    _showLoading.value = false
                }
            }
        } else {
            // No target ID means no server call is possible, so the channel closes without delay.
            closeBehavior.closeImmediately()
        }
    }

    fun deleteBlockUser(id: String) {
        this.viewModelScope.launch {
            try {
                service.deleteBlockUser(id)
            } catch (throwable: Throwable) {
                TDSLog.e(TAG, "[deleteBlockUser]" + getStackTraceString(throwable))

                telemetryTracker.logEvent(throwable)

                onErrorOccurred?.invoke(throwable)
            }
        }
    }

    /**
     * Each call returns a new LiveData that emits exactly once: true on success, false on failure.
     * Observers must watch this returned instance. Failures reach telemetry only.
     */
    fun deleteScheduleMessage(messageIds: List<String>): LiveData<Boolean> {
        val result = MutableLiveData<Boolean>()
        // Set synchronously so the flag is visible before the coroutine starts.
        _isDeletingScheduleMessage.value = true

        this.viewModelScope.launch {
            try {
                service.deleteScheduleMessage(messageIds)

                result.value = true
            } catch (throwable: Throwable) {
                telemetryTracker.logEvent(throwable)
                result.value = false
            } finally {
                _isDeletingScheduleMessage.value = false
            }
        }

        return result
    }

    fun enablePreviewMode(enable: Boolean) {
        _previewMode.value = enable
    }

    fun exitChannel() {
        this.viewModelScope.launch {
            // Only group channels are left on the server side
            if (channelType.value == TDSChannelType.GROUP) {
                try {
                    repository.leaveChannel()
                } catch (throwable: Throwable) {
                    TDSLog.e(TAG, "[exitChannel]" + getStackTraceString(throwable))
                    onErrorOccurred?.invoke(throwable)
                    telemetryTracker.logEvent(throwable)
                } finally {
                    _showLoading.value = false
                }
            }
        }
    }

    fun fetchData() {
        // Cancelling the previous job prevents an older fetch from finishing after, and
        // overwriting, a newer one.
        cancelActiveFetchJobIfNeeded()

        val currentRegisterId = UserProfileRegistry.getCurrentRegisterId()
        // Captured before launching so the coroutine uses the ID current at call time, even if the
        // registry changes while it runs.
        registerIdForFetchingData = currentRegisterId
        TDSLog.i(TAG, "fetchData(): registerId=$currentRegisterId")
        // Kept so the next fetchData call can cancel it.
        activeFetchDataJob = viewModelScope.launch { fetchDataCoroutine(currentRegisterId, this@ChannelViewModel) }
    }
}
