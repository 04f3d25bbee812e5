package com.yahoo.mobile.client.android.tripledots.presenter

import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble

/**
 * The download button is offered on sent bubbles of holders that enable it, but not in a preview
 * of a channel.
 */
class BubbleDownloadIconPresenterSpecFactory(
    private val enableDownloadIcon: Boolean,
    private val channelTabUiSpec: TDSChannelTabUiSpec
) {
    fun create(bubble: MessageBubble): BubbleDownloadIconPresenterSpec {
        return BubbleDownloadIconPresenterSpec(
            isVisible = enableDownloadIcon &&
                !channelTabUiSpec.isPreviewMode &&
                !channelTabUiSpec.isTopicPreViewMode &&
                bubble.getSendingStatus() == MessageBubble.SendingStatus.SENT
        )
    }
}
