/*
 * Builds a ChannelViewModel for the view model provider from the channel id, spec, trackers and
 * optional data source and delegate that the factory holds. Each create call makes a new instance,
 * and a request for any other class fails.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.tripledots.datasource.MessageExtraDataSource
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec
import com.yahoo.mobile.client.android.tripledots.tracking.ChannelTracker
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker

class ChannelViewModelFactory(
    private val channelId: String,
    private val messageExtraDataSource: MessageExtraDataSource?,
    private val delegate: TDSChannelDelegate? = null,
    private val spec: TDSChannelTabUiSpec,
    private val tracker: ChannelTracker,
    private val telemetryTracker: TelemetryTracker,
    private val isTopicPreviewMode: Boolean = false
) : ViewModelProvider.Factory {
    /**
     * The cast is unchecked because T is erased at runtime, so only the isAssignableFrom check
     * below guards returning a ChannelViewModel as T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The check passes for ChannelViewModel itself and for any of its supertypes, such as
        // ViewModel, because a new ChannelViewModel can be assigned to any of them.
        if (modelClass.isAssignableFrom(ChannelViewModel::class.java)) {
            // content comes from spec.attachedMessageContent, so it always matches the spec
            // passed here.
            return ChannelViewModel(
                channelId = channelId,
                content = spec.attachedMessageContent,
                extraDataSource = messageExtraDataSource,
                channelDelegate = delegate,
                spec = spec,
                tracker = tracker,
                telemetryTracker = telemetryTracker,
                isTopicPreviewMode = isTopicPreviewMode
            ) as T
        }
        // error throws IllegalStateException, so asking this factory for an unrelated view model
        // class fails at creation rather than returning null.
        error("Unsupported view model class: $modelClass")
    }
}
