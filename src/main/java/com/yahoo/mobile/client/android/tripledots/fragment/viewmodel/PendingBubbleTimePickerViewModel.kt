package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.tripledots.datasource.LoadPendingBubblesResult
import com.yahoo.mobile.client.android.tripledots.datasource.PageToken
import com.yahoo.mobile.client.android.tripledots.datasource.ScheduledBubbleDataSource
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate
import com.yahoo.mobile.client.android.tripledots.listener.ProgressCallback
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.listener.TDSValidationCallback
import com.yahoo.mobile.client.android.tripledots.model.ScheduledMessage
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.uimodel.DraftBubble
import com.yahoo.mobile.client.android.tripledots.uimodel.ScheduledBubble
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import java.util.Calendar

/**
 * State of the schedule time picker: the chosen send time, whether scheduling is on, the channel's
 * already scheduled messages (for the conflict check) and the sending of the drafted bubbles,
 * which goes through the channel the picker was opened from.
 */
class PendingBubbleTimePickerViewModel(
    private val channelId: String,
    private val channelDelegate: TDSChannelDelegate,
    private val telemetryTracker: TelemetryTracker
) : ViewModel() {

    /**
     * The day the picker was opened; earlier dates cannot be picked.
     */
    val defaultSendTime: Calendar = Calendar.getInstance()

    private val _sendTime = MutableLiveData<Calendar>()
    val sendTime: LiveData<Calendar> = _sendTime

    private val _checkedState = MutableLiveData<Boolean>()
    val checkedState: LiveData<Boolean> = _checkedState

    private val _showLoading = MutableLiveData(false)
    val showLoading: LiveData<Boolean> = _showLoading

    private val _scheduledMessages = MutableLiveData<List<ScheduledMessage>>()
    val scheduledMessages: LiveData<List<ScheduledMessage>> = _scheduledMessages

    fun saveSendingTime(calendar: Calendar) {
        _sendTime.value = calendar
    }

    fun setCheckedState(isChecked: Boolean) {
        _checkedState.value = isChecked
    }

    /**
     * Loads every page of the channel's scheduled messages and publishes them once. A failure
     * publishes what was loaded until then, so a waiting conflict check always gets an answer.
     */
    fun loadAllPendingBubbles() {
        viewModelScope.launch {
            val dataSource = ScheduledBubbleDataSource(channelId)
            val messages = mutableListOf<ScheduledMessage>()
            var pageToken: PageToken.ByTimestamp? = PageToken.ByTimestamp(0L)
            try {
                while (pageToken != null) {
                    when (val result = dataSource.load(pageToken).first()) {
                        is LoadPendingBubblesResult.Succeed -> {
                            messages += result.bubbles.mapNotNull { (it as? ScheduledBubble)?.message }
                            pageToken = result.nextPageToken
                        }
                        is LoadPendingBubblesResult.Failed -> throw result.error
                    }
                }
            } catch (error: Throwable) {
                telemetryTracker.logEvent(error)
            }
            _scheduledMessages.value = messages
        }
    }

    /**
     * Sends the drafted bubbles now.
     */
    fun postBubble(draftBubble: DraftBubble, callback: ProgressCallback<Unit>) {
        val channel = channelDelegate.componentProvider
            ?: return callback.onFailure(IllegalStateException("The channel of the picker is gone"))
        val sending = SendingCallback(callback)
        channel.sendMessages(draftBubble.messages(), sending)
    }

    /**
     * Schedules the drafted bubbles for the chosen send time. An invalid message stops the whole
     * batch and fails it.
     */
    fun postScheduleBubble(draftBubble: DraftBubble, callback: ProgressCallback<Unit>) {
        val channel = channelDelegate.componentProvider
            ?: return callback.onFailure(IllegalStateException("The channel of the picker is gone"))
        val timeToSend = sendTime.value?.timeInMillis
            ?: return callback.onFailure(IllegalStateException("No send time was chosen"))
        val sending = SendingCallback(callback)
        channel.sendScheduleMessages(
            draftBubble.messages(),
            timeToSend,
            object : TDSValidationCallback {
                override fun onVerified(isValid: Boolean) {
                    if (!isValid) {
                        sending.onFailure(IllegalArgumentException("A message of the bubble is not valid"))
                    }
                }
            },
            sending
        )
    }

    private fun DraftBubble.messages() = bubbles.mapNotNull { it.message }

    /**
     * Shows the loading state while the channel sends, and reports the end of the sending once.
     */
    private inner class SendingCallback(private val callback: ProgressCallback<Unit>) : TDSCallback<Unit> {
        private var isDone = false

        init {
            _showLoading.value = true
            callback.onProgressUpdated(0)
        }

        override fun onSuccess(response: Unit) {
            if (isDone) return
            isDone = true
            _showLoading.value = false
            callback.onProgressUpdated(100)
            callback.onSuccess(Unit)
        }

        override fun onFailure(throwable: Throwable) {
            if (isDone) return
            isDone = true
            _showLoading.value = false
            telemetryTracker.logEvent(throwable)
            callback.onFailure(throwable)
        }
    }
}
