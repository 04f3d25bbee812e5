package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import androidx.annotation.StyleRes
import com.yahoo.mobile.client.android.tripledots.TDSBadWordTreatment
import com.yahoo.mobile.client.android.tripledots.TDSChannelRegulationPosition
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSMessageStartPosition
import com.yahoo.mobile.client.android.tripledots.TDSTimestampDisplayMode
import com.yahoo.mobile.client.android.tripledots.config.TDSBubbleStyle
import com.yahoo.mobile.client.android.tripledots.config.TDSSearchConfig
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelConfig
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelFunction
import kotlinx.parcelize.Parcelize

/**
 * How the host wants a channel tab to look and behave: its input panel, search, bubbles and
 * timestamps, where the message list starts, and the regulation and bad-word rules.
 *
 * @param dialogTheme the window animation style of the channel dialog, 0 for the default
 * @param messageContentId the text put into the input panel when the channel opens
 * @param messageId the message the channel scrolls to first, same as [defaultScrolledToMessageId]
 * @param attachedMessageContent a message content attached to the input panel, e.g. a listing
 * @param regulationThresholdTime the unread time gap (ms) above which the regulation is shown at
 * the bottom instead of the top
 */
@Parcelize
data class TDSChannelTabUiSpec(
    var inputPanelConfig: TDSInputPanelConfig = TDSInputPanelConfig.Builder().build(),
    val searchConfig: TDSSearchConfig? = null,
    val bubbleStyle: TDSBubbleStyle = TDSBubbleStyle(),
    val timestampDisplayMode: TDSTimestampDisplayMode = TDSTimestampDisplayMode.SESSION,
    @StyleRes val dialogTheme: Int = 0,
    val shouldSendVideo: Boolean = false,
    val messageContentId: String? = null,
    val messageId: String? = null,
    val attachedMessageContent: TDSMessageContent? = null,
    val isBackButtonVisible: Boolean = false,
    val messageStartPosition: TDSMessageStartPosition? = TDSMessageStartPosition.LATEST,
    var regulationThresholdTime: Long? = null,
    val regulationPosition: TDSChannelRegulationPosition? = null,
    val badWordTreatment: TDSBadWordTreatment = TDSBadWordTreatment.BLOCK,
    val optionMode: TDSOptionMode = TDSOptionMode.BOTTOM_SHEET,
    @StyleRes val forceThemeId: Int? = null,
    val stackFromEnd: Boolean = true,
    val isInputPanelShownManually: Boolean = false,
    val needRequestUserInfo: Boolean = false,
    val enableDynamicTheme: Boolean = false,
    val enableAutoExitChannel: Boolean = false,
    val isPreviewMode: Boolean = false,
    val isChallengeMode: Boolean = false,
    val forwardMessageIds: String? = null,
    val launchTopicChannelInternal: Boolean = false,
    val relatedArticleTitle: String? = null,
    var topicPreViewMode: Boolean = false,
) : Parcelable {

    /**
     * A tab that only shows the [attachedMessage] with the [inputPanelConfig].
     */
    constructor(inputPanelConfig: TDSInputPanelConfig, attachedMessage: TDSMessageContent?) :
        this(inputPanelConfig = inputPanelConfig, attachedMessageContent = attachedMessage)

    val isTopicPreViewMode: Boolean
        get() = topicPreViewMode

    val defaultScrolledToMessageId: String?
        get() = messageId

    /**
     * The functions of the input panel in [channel]: a broadcast channel shows its viewers the
     * broadcast viewer functions when there are any, every other channel the panel's functions.
     */
    fun getInputPanelFunctions(channel: TDSChannel): List<TDSInputPanelFunction> =
        if (channel.type == TDSChannelType.BROADCAST && !channel.isAdmin() &&
            inputPanelConfig.broadcastViewerFunctions.isNotEmpty()
        ) {
            inputPanelConfig.broadcastViewerFunctions
        } else {
            inputPanelConfig.functions
        }
}
