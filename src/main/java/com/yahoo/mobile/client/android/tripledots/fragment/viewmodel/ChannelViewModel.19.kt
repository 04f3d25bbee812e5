package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.yahoo.mobile.client.android.tripledots.TDSBadWordTreatment
import com.yahoo.mobile.client.android.tripledots.TDSChannelRegulationPosition
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.datasource.MessageDataSource
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDataDelegate
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate
import com.yahoo.mobile.client.android.tripledots.exception.InvalidMessageException
import com.yahoo.mobile.client.android.tripledots.fragment.repository.channel.ChannelRepository
import com.yahoo.mobile.client.android.tripledots.listener.TDSChannelListener
import com.yahoo.mobile.client.android.tripledots.manager.PropertyRegistry
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec
import com.yahoo.mobile.client.android.tripledots.model.TDSImageUploadResult
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentText
import com.yahoo.mobile.client.android.tripledots.model.UserBehavior
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.utils.ThrottleUtils
import com.yahoo.mobile.client.android.tripledots.utils.stripeHtmlTag
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// This file shows part of the class ChannelViewModel. This part covers regulation position,
// user behavior reporting, image upload and message validation. Members used here but declared
// elsewhere in the class:
//   private val imageUploadHelper: ImageUploadHelper
//   private fun handleValidateError(e: Throwable)
//   val peerUserId: String
internal class ChannelViewModel: ViewModel(), TDSChannelListener {

    val channelId: String
    private val channelDelegate: TDSChannelDelegate<out TDSChannelDataDelegate>?
    val spec: TDSChannelTabUiSpec
    val telemetryTracker: TelemetryTracker
    private val property: Pair<TDSEnvironment.Country, TDSEnvironment.Property>

    private val channel: LiveData<TDSChannel?>
    private val channelType: LiveData<TDSChannelType?>
    private val repository: ChannelRepository
    lateinit var messageDataSource: MessageDataSource

    fun updateRegulationPosition() {
        val channel = channel.value ?: return
        val channelType = channel.type ?: return
        // A missing read timestamp counts as 0, so the gap becomes the full current epoch time and
        // nearly any threshold yields BOTTOM.
        val lastReadTimestamp = channel.lastReadTimestamp ?: 0L
        val unreadTimeGap = System.currentTimeMillis() - lastReadTimestamp
        var consolidatedRegulationPosition: TDSChannelRegulationPosition = channelType.defaultRegulationPosition
        spec.regulationThresholdTime?.also {
            // E.g. threshold 60000 with gap 90000 gives BOTTOM, gap 30000 gives TOP.
            consolidatedRegulationPosition = if (unreadTimeGap > it) {
                TDSChannelRegulationPosition.BOTTOM
            } else {
                TDSChannelRegulationPosition.TOP
            }
        }
        spec.regulationPosition?.also {
            consolidatedRegulationPosition = it
        }
        // Applied last, so the delegate's rule beats the spec's fixed position, which beats the
        // threshold result; the block order sets this precedence.
        channelDelegate?.regulationRule?.also {
            consolidatedRegulationPosition = it
        }
        messageDataSource.updateRegulationPosition(consolidatedRegulationPosition)
    }

    fun updateUserBehavior(behavior: UserBehavior, coroutineScope: CoroutineScope) {
        // Reports are sent only while this view model's country and property match the current
        // one.
        if (!PropertyRegistry.isMatchCurrentProperty(property)) return

        val throttleAction = when (behavior) {
            UserBehavior.EnterChannel -> ThrottleUtils.Action.EnterChannel
            UserBehavior.ExitChannel -> ThrottleUtils.Action.ExitChannel
        }

        // Repeated enter or exit reports inside the 600 throttle window are dropped before any
        // request starts.
        if (!ThrottleUtils.isPassThrottle(throttleAction, 600)) return

        coroutineScope.launch {
            try {
                repository.setChannelUserBehavior(channelId, behavior)
            } catch (e: Throwable) {
                // Cancellation is swallowed silently; other failures are logged and tracked, never
                // rethrown.
                if (e !is CancellationException) {
                    TDSLog.e("ChannelViewModel", "[updateUserBehavior]"+ e.getStackTraceString())
                    telemetryTracker.logEvent(e)
                }
            }
        }
    }

    suspend fun uploadImage(path: String): TDSImageUploadResult? {
        return imageUploadHelper.uploadMediaFile(path)
    }

    suspend fun validateMessage(message: TDSMessage, isScheduledMessage: Boolean): ValidateMessageResult {
        // An unknown channel type fails before any request and skips handleValidateError.
        val channelType = channelType.value ?: return ValidateMessageResult.Error(InvalidMessageException())
        try {
            // This local id shadows the channelId property for the validate call.
            val channelId = repository.ensureChannelExists(channelType)
            val badWordTreatment = spec.badWordTreatment
            val validateResponse = repository.validateMessage(
                message,
                peerUserId,
                badWordTreatment,
                channelId
            )
            // The message is changed in place, only for text content and only when a non-empty
            // masked message came back; HTML tags are stripped first.
            if(badWordTreatment == TDSBadWordTreatment.MASK){
                validateResponse.badword?.maskedMessage?.run {
                    if(this.isNotEmpty()){
                        (message.content as? TDSMessageContentText)?.setContent(this.stripeHtmlTag())
                    }
                }
            }
            return ValidateMessageResult.Success(validateResponse)
        } catch (throwable: Throwable) {
            handleValidateError(throwable)
            return ValidateMessageResult.Error(throwable)
        }
    }
}
