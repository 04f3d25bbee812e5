package com.yahoo.mobile.client.android.tripledots.datasource

import com.yahoo.mobile.client.android.tripledots.TDSChannelRegulationPosition
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.ChannelViewModel
import com.yahoo.mobile.client.android.tripledots.manager.ChannelCache
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContent
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import com.yahoo.mobile.client.android.tripledots.uimodel.isRegulationFakeMessage
import com.yahoo.mobile.client.android.tripledots.utils.MessageBubbleUtils
import com.yahoo.mobile.client.android.tripledots.utils.isSameUserId

/**
 * Builds the bubble list [MessageDataSource] shows: the loaded messages in order, the channel
 * regulation bubbles at the top or bottom, the attached (draft) bubble last, the read mark on the
 * last of my messages the peer has read, and the session layout of every bubble.
 */
internal class MessageBubblesTransformer(
    private val spec: TDSChannelTabUiSpec,
    attachedMessageContent: TDSMessageContent?
) {

    private var attachedMessageBubble: MessageBubble? = attachedMessageContent?.let {
        MessageBubble(it.createMessage(), MessageBubble.SendingStatus.ATTACHED).apply {
            timestampDisplayMode = spec.timestampDisplayMode
        }
    }

    private var regulationPosition = TDSChannelRegulationPosition.BOTTOM

    /** The bubble that shows the read mark; only one bubble shows it. */
    private var readMarkBubble: MessageBubble? = null

    /** The last message the current user had read when the channel was opened. */
    private var lastReadBubble: MessageBubble? = null

    private var bubbles: List<MessageBubble> = emptyList()

    /**
     * Merges [newBubbles] into [currentBubbles] by [direction] (previous pages go in front) and
     * lays the list out again. Regulation bubbles stand at the top only when no older page is
     * left, at the bottom only when no newer page is left; preview mode shows neither them nor the
     * attached bubble.
     */
    fun transform(
        channel: TDSChannel?,
        pagination: MessagePagination,
        currentBubbles: List<MessageBubble>,
        newBubbles: List<MessageBubble>,
        direction: ChannelViewModel.LoadMoreDirection,
        enablePreviewMode: Boolean
    ): List<MessageBubble> {
        val isFirstPage = currentBubbles.none { it.message?.messageId != null && !it.isRegulationFakeMessage() }
        val current = currentBubbles.filter { !it.isRegulationFakeMessage() && it !== attachedMessageBubble }
        val messages = when (direction) {
            ChannelViewModel.LoadMoreDirection.PrevPage -> newBubbles + current
            else -> current + newBubbles
        }.distinctBy { it.message?.messageId ?: it }

        if (isFirstPage) {
            // The unread divider goes on the first message of another member after my last read.
            channel?.lastReadTimestamp?.let { lastRead ->
                lastReadBubble = messages.lastOrNull { (it.message?.sendTime ?: Long.MAX_VALUE) <= lastRead }
                val firstUnread = messages.getOrNull(messages.indexOf(lastReadBubble) + 1)
                if (lastReadBubble != null && firstUnread != null && !firstUnread.isSentByMe()) {
                    firstUnread.displayUnreadDivider = true
                }
            }
        }

        val regulations = if (enablePreviewMode) {
            emptyList()
        } else {
            channel?.rules.orEmpty().map { MessageBubble.convertRegulationToBubble(it, channel?.creatorId) }
        }
        val result = mutableListOf<MessageBubble>()
        if (regulationPosition == TDSChannelRegulationPosition.TOP && !pagination.canLoadPrevPage()) {
            result.addAll(regulations)
        }
        result.addAll(messages)
        if (regulationPosition == TDSChannelRegulationPosition.BOTTOM && !pagination.canLoadNextPage()) {
            result.addAll(regulations)
        }
        if (!enablePreviewMode && !pagination.canLoadNextPage()) {
            attachedMessageBubble?.let(result::add)
        }
        result.forEach { it.timestampDisplayMode = spec.timestampDisplayMode }
        MessageBubbleUtils.setupSessionPositions(result, channel?.type ?: TDSChannelType.UNKNOWN)
        bubbles = result
        return result
    }

    fun getReadMarkBubble(): MessageBubble? = readMarkBubble

    /**
     * Puts the read mark on the last of my messages in [bubbles] that another member has read
     * (by the read times in [channelCache]), and takes it off the bubble that showed it before.
     */
    fun markMyMessageAsRead(channelCache: ChannelCache, bubbles: List<MessageBubble>) {
        val myId = UserProfileRegistry.currentRegisterId
        val peerReadTimestamp = channelCache.getCachedReadInfo()
            .filterKeys { !it.isSameUserId(myId) }
            .values
            .maxOrNull() ?: return
        val lastRead = bubbles.lastOrNull { bubble ->
            val sendTime = bubble.message?.sendTime
            bubble.isSentByMe() && sendTime != null && sendTime <= peerReadTimestamp
        } ?: return
        val previous = readMarkBubble
        // A mark further down the list stays.
        if (previous != null && previous !== lastRead &&
            (previous.message?.sendTime ?: 0L) > (lastRead.message?.sendTime ?: 0L)
        ) {
            return
        }
        previous?.displayReadMark = false
        lastRead.displayReadMark = true
        readMarkBubble = lastRead
    }

    /**
     * Lays out [bubble] and its neighbours after it was put into [messageBubbles].
     */
    fun setupSessionPosition(channel: TDSChannel?, messageBubbles: List<MessageBubble>, bubble: MessageBubble) {
        if (bubble !in messageBubbles) return
        MessageBubbleUtils.setupSessionPositions(messageBubbles, channel?.type ?: TDSChannelType.UNKNOWN)
        this.bubbles = messageBubbles
    }

    fun getLastReadBubbleIndexOrNull(): Int? {
        val bubble = lastReadBubble ?: return null
        return bubbles.indexOf(bubble).takeIf { it >= 0 }
    }

    fun getAttachedMessageBubble(): MessageBubble? = attachedMessageBubble

    fun clearAttachedMessage() {
        attachedMessageBubble = null
    }

    fun updateRegulationPosition(position: TDSChannelRegulationPosition) {
        regulationPosition = position
    }
}
