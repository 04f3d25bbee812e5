/*
 * Shows a message bubble whose content comes from a custom message view delegate, with the shared
 * bubble layout supplied by WrapperBubbleViewHolder. After the base binding, it works out whether
 * swipe-to-reply is allowed. It maps the message type, event type, channel type, sender,
 * ownership, delegate, view type and read-only flag to an action list through MessageActionUtils.
 * It also exposes the custom view placed in contentContainer.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.View
import com.yahoo.mobile.client.android.tripledots.TDSTimestampDisplayMode
import com.yahoo.mobile.client.android.tripledots.adapter.TDSCustomMessageViewDelegate
import com.yahoo.mobile.client.android.tripledots.adapter.TDSMessageAdapterViewType
import com.yahoo.mobile.client.android.tripledots.adapter.listener.CustomBubbleEventListener
import com.yahoo.mobile.client.android.tripledots.adapter.toAdapterViewType
import com.yahoo.mobile.client.android.tripledots.config.TDSBubbleStyle
import com.yahoo.mobile.client.android.tripledots.config.canReply
import com.yahoo.mobile.client.android.tripledots.manager.ChannelCache
import com.yahoo.mobile.client.android.tripledots.model.FeelingPickerType
import com.yahoo.mobile.client.android.tripledots.model.MessageType
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec
import com.yahoo.mobile.client.android.tripledots.model.isOwner
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import com.yahoo.mobile.client.android.tripledots.utils.MessageActionUtils

internal class CustomBubbleViewHolder(
    itemView: View,
    listener: CustomBubbleEventListener?,
    presentType: TDSMessageAdapterViewType.PresentType,
    senderType: TDSMessageAdapterViewType.SenderType,
    private val customMessageViewDelegate: TDSCustomMessageViewDelegate? = null,
) : WrapperBubbleViewHolder(
    itemView,
    listener,
    presentType,
    senderType,
) {
    override fun bindData(
        bubble: MessageBubble,
        channelCache: ChannelCache,
        bubbleStyle: TDSBubbleStyle?,
        timestampDisplayMode: TDSTimestampDisplayMode,
        channelTabUiSpec: TDSChannelTabUiSpec,
        emojiList: List<FeelingPickerType.Feeling>,
    ) {
        // The base binding runs first, so the swipe setting chosen below is applied on top of it.
        super.bindData(
            bubble,
            channelCache,
            bubbleStyle,
            timestampDisplayMode,
            channelTabUiSpec,
            emojiList,
        )

        val message = bubble.message
        val messageType = message?.content?.messageType

        val currentChannel = channelCache.requireCurrentChannel()
        val channelType = currentChannel.type
        // If the channel type, message or message type is missing, setEnableSwipeToReply is not
        // called, and the swipe state is left as it was.
        if (channelType != null && messageType != null && message != null) {
            val actionList = MessageActionUtils.getActionList(
                MessageType.getType(
                    messageType,
                    message.event?.type,
                ),
                channelType,
                message.isSentByMe,
                currentChannel.isOwner(),
                customMessageViewDelegate,
                bubble.toAdapterViewType(),
                message.isReadOnly,
            )
            // Swipe-to-reply is enabled only when the computed action list allows replying.
            setEnableSwipeToReply(actionList.canReply())
        }
    }

    /**
     * Returns the first child of contentContainer, or null when the container is empty.
     */
    fun getCustomMessageView(): View? {
        return contentContainer.getChildAt(0)
    }
}
