package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.config.ChannelHeaderConfig
import com.yahoo.mobile.client.android.tripledots.datasource.MessageDataSource
import com.yahoo.mobile.client.android.tripledots.datasource.PageToken
import com.yahoo.mobile.client.android.tripledots.fragment.repository.channel.ChannelRepository
import com.yahoo.mobile.client.android.tripledots.listener.TDSChannelListener
import com.yahoo.mobile.client.android.tripledots.model.ChannelFeeling
import com.yahoo.mobile.client.android.tripledots.model.ServiceThrottleType
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.model.isNtkChannel
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelFunction
import com.yahoo.mobile.client.android.tripledots.utils.PreferenceUtils
import java.util.concurrent.CancellationException

class ChannelViewModel(
    private val spec: TDSChannelTabUiSpec,
    private val isTopicPreviewMode: Boolean,
    private val repository: ChannelRepository
) : ViewModel(), TDSChannelListener {

    enum class LoadMoreDirection {
        PrevPage,
        NextPage,
        BiDirection
    }

    var onErrorOccurred: ((Throwable) -> Unit)? = null

    private val telemetryTracker = TelemetryTracker("ChannelViewModel")

    private val _channelType = MutableLiveData<TDSChannelType>()
    val channelType: LiveData<TDSChannelType> = _channelType

    private val _channel = MutableLiveData<TDSChannel>()
    val channel: LiveData<TDSChannel> = _channel

    private val _isMessageLoading = MutableLiveData<Boolean>()

    private val _channelFunctions = MutableLiveData<List<TDSInputPanelFunction>>()
    val channelFunctions: LiveData<List<TDSInputPanelFunction>> = _channelFunctions

    private val _inputPanelFeelings = MutableLiveData<List<ChannelFeeling>>()

    private val _channelFeelings = MutableLiveData<List<ChannelFeeling>>()
    val channelFeelings: LiveData<List<ChannelFeeling>> = _channelFeelings

    private val _headerConfig = MutableLiveData<ChannelHeaderConfig?>()
    val headerConfig: LiveData<ChannelHeaderConfig?> = _headerConfig

    private lateinit var messageDataSource: MessageDataSource

    private suspend fun loadChannelFeelings(channel: TDSChannel) {
        // With emoji reaction disabled, neither feelings list is ever set.
        if (!TDSEnvironment.configProvider.enableEmojiReaction) {
            return
        }
        try {
            val feelings = repository.getChannelFeelings()
            // Input panel feelings are only set for group NTK channels; other channels leave them
            // unchanged.
            if (channel.type == TDSChannelType.GROUP && channel.isNtkChannel()) {
                _inputPanelFeelings.value = feelings
            }
            _channelFeelings.value = feelings
        } catch (error: Throwable) {
            TDSLog.e("ChannelViewModel", "[getChannelFeelings]${error.getStackTraceString()}")
            // On failure both lists are reset to empty, so observers never keep feelings from an
            // earlier load.
            _inputPanelFeelings.value = emptyList()
            _channelFeelings.value = emptyList()
        }
    }

    private suspend fun loadDefaultChannelFunctionsIfNeeded(channel: TDSChannel) {
        // Defaults load only for a broadcast channel outside both preview modes, and only when the
        // spec gives no broadcast viewer functions.
        if (isPreviewMode || spec.inputPanelConfig.broadcastViewerFunctions.isNotEmpty() ||
            channelType.value != TDSChannelType.BROADCAST || isTopicPreviewMode
        ) {
            return
        }

        // If not set enableChannelFunctions, then do not load default broadcast viewer functions
        if (PreferenceUtils.enableChannelFunctions.not()) {
            return
        }

        try {
            val papiProperty = TDSEnvironment.configProvider.papiProperty

            val channelId = channel.id
            // A missing id throws here and is reported through the catch below like any other
            // failure.
            checkNotNull(channelId) { "channelId is missing" }
            val functions = ApiClient.getChannelFunctions(papiProperty, channelId)
            // A null response becomes an empty list, so observers always receive a list.
            _channelFunctions.value = functions ?: emptyList()
        } catch (error: Throwable) {
            TDSLog.e("ChannelViewModel", error.getStackTraceString())
            onErrorOccurred?.invoke(error)
            telemetryTracker.logEvent(error)
        }
    }

    private suspend fun loadHeaderConfig(channel: TDSChannel, channelType: TDSChannelType) {
        try {
            val headerConfig = repository.getHeaderConfig(
                channelType = channelType,
                channel = channel,
                peerUserId = peerUserId,
                isPreview = isPreviewMode || isTopicPreviewMode
            )
            updateHeaderConfig(headerConfig)
        } catch (e: Throwable) {
            // Cancellation is not reported as an error
            if (e !is CancellationException) {
                TDSLog.e("ChannelViewModel", "[loadHeaderConfig]${e.getStackTraceString()}")
                onErrorOccurred?.invoke(e)
                telemetryTracker.logEvent(e)
            }
        }
    }

    private suspend fun loadMessages(
        direction: LoadMoreDirection,
        pageToken: PageToken,
        isRefresh: Boolean,
        enablePreviewMode: Boolean,
        anchorFromLegacy: Boolean = false
    ) {
        // Only one message load runs at a time; a call made while another is in flight is dropped
        // rather than queued, and an unset flag counts as not loading.
        if (_isMessageLoading.value == true) {
            return
        }
        _isMessageLoading.value = true
        // Read once, so the load and the error check below see the same channel even if the live
        // value changes meanwhile.
        val channel: TDSChannel? = channel.value
        try {
            // A throw from the throttle check skips the load and takes the same error path.
            repository.checkServiceThrottle(ServiceThrottleType.GetMessage)
            messageDataSource.load(
                channel, direction, pageToken, isRefresh, enablePreviewMode, anchorFromLegacy
            )
        } catch (error: Throwable) {
            TDSLog.e("ChannelViewModel", "[loadMessages]${error.getStackTraceString()}")
            // Failures with no channel yet are logged and tracked but not passed to the error
            // callback.
            if (channel != null) {
                onErrorOccurred?.invoke(error)
            }
            telemetryTracker.logEvent(error)
        } finally {
            // Reset in finally so a failed or throttled load does not block every later load.
            _isMessageLoading.value = false
        }
    }

}
