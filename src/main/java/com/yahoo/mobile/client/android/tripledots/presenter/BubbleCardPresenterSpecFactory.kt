package com.yahoo.mobile.client.android.tripledots.presenter

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble

/**
 * Shapes the card of a bubble from the parts around it that ended up visible: the space above it,
 * the margin between the nickname or reply and the card, the alpha while sending, and the corners.
 * With grouping corners the corners on the sender's side that face another bubble of the same
 * session are drawn small, so a session reads as one block.
 */
class BubbleCardPresenterSpecFactory(
    private val showSessionTimestamp: Boolean,
    private val showCreatedTimestamp: Boolean,
    private val showAvatar: Boolean,
    private val showEmoji: Boolean,
    private val showEmojiIndicator: Boolean,
    private val showNickname: Boolean,
    private val showReplyMessage: Boolean,
    private val showAsGroupingCorner: Boolean,
    private val enableCustomCornerRadius: Boolean,
    private val customCornerRadius: Int = pixelOffset(R.dimen.tds_message_bubble_card_corner_radius)
) {
    fun create(bubble: MessageBubble): BubbleCardPresenterSpec {
        val position = bubble.sessionPosition
        val isSentByMe = bubble.isSentByMe()
        val isInSession = position is MessageBubble.SessionPosition.Middle ||
            position is MessageBubble.SessionPosition.Bottom

        val smallSpace = pixelOffset(R.dimen.tds_common_space_4)
        val space = pixelOffset(R.dimen.tds_common_space_8)
        val rootTopMargin = when {
            showSessionTimestamp || showCreatedTimestamp -> space
            isInSession -> smallSpace / 2
            else -> space
        }
        // The emoji dashboard and the add-emoji button hang below the card and need room.
        val rootBottomMargin = if (showEmoji || showEmojiIndicator) smallSpace else 0
        val contentTopMargin = if (showNickname || showReplyMessage) smallSpace else 0
        val contentAlpha = when (bubble.getSendingStatus()) {
            MessageBubble.SendingStatus.SENDING,
            MessageBubble.SendingStatus.FAILED -> 0.5f
            else -> 1f
        }

        val radius = if (enableCustomCornerRadius) {
            customCornerRadius.toFloat()
        } else {
            pixelOffset(R.dimen.tds_message_bubble_card_corner_radius).toFloat()
        }
        val groupedRadius = radius / 4
        // Top of the sender-side corner is small when a bubble of the session is above, the bottom
        // one when a bubble of the session follows.
        val hasPrevious = showAsGroupingCorner && isInSession
        val hasNext = showAsGroupingCorner && (position is MessageBubble.SessionPosition.Top ||
            position is MessageBubble.SessionPosition.Middle)
        val senderTop = if (hasPrevious) groupedRadius else radius
        val senderBottom = if (hasNext) groupedRadius else radius

        val containerPadding = pixelOffset(R.dimen.tds_common_space_12)
        return BubbleCardPresenterSpec(
            rootTopMargin = rootTopMargin,
            rootBottomMargin = rootBottomMargin,
            contentTopMargin = contentTopMargin,
            contentAlpha = contentAlpha,
            contentCornerRadiusTopLeft = if (isSentByMe) radius else senderTop,
            contentCornerRadiusTopRight = if (isSentByMe) senderTop else radius,
            contentCornerRadiusBottomRight = if (isSentByMe) senderBottom else radius,
            contentCornerRadiusBottomLeft = if (isSentByMe) radius else senderBottom,
            showReplyMessage = showReplyMessage,
            isSentByMe = isSentByMe,
            containerStartPadding = containerPadding,
            containerEndPadding = containerPadding
        )
    }
}
