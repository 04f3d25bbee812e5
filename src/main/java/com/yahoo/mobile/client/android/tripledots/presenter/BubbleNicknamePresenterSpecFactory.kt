/*
 * Builds the nickname row spec of a bubble. The nickname and its visibility come from the bubble
 * and its user. The admin style of the given bubble style replaces the plain color, background and
 * icon only when the sender is an admin of the channel.
 */
package com.yahoo.mobile.client.android.tripledots.presenter

import androidx.annotation.ColorInt
import com.yahoo.mobile.client.android.tripledots.config.TDSBubbleStyle
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.UserInfo
import com.yahoo.mobile.client.android.tripledots.model.isAdmin
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble

class BubbleNicknamePresenterSpecFactory(
    private val channel: TDSChannel,
    private val bubbleStyle: TDSBubbleStyle? = null,
    @ColorInt private val nicknameColor: Int,
    private val disableClick: Boolean = false
) {
    fun create(bubble: MessageBubble, bubbleUser: UserInfo?): BubbleNicknamePresenterSpec {
        // The bubble's own nickname wins; the user info fills in when the bubble has none.
        val nickname = bubble.nickname.ifEmpty { bubbleUser?.nickname.orEmpty() }
        val isVisible = bubble.config.showNickname &&
            bubble.sessionPosition.canShowNickName &&
            !bubble.isSentByMe() &&
            !bubble.isEventMessage() &&
            nickname.isNotEmpty()
        // The displayed sender, when present, is the one checked for admin status instead of the
        // actual sender.
        val senderId = bubble.message?.displaySender ?: bubble.message?.sender
        val adminStyle = bubbleStyle?.adminNicknameStyle
        return if (adminStyle != null && isAdmin(channel, senderId)) {
            BubbleNicknamePresenterSpec(
                isVisible = isVisible,
                nickname = nickname,
                textColor = adminStyle.textColor ?: nicknameColor,
                backgroundResId = adminStyle.backgroundResourceId,
                iconResId = adminStyle.iconResourceId,
                isClickable = !disableClick
            )
        } else {
            // This spec has no background or icon, so the presenter clears the background and
            // hides the icon.
            BubbleNicknamePresenterSpec(
                isVisible = isVisible,
                nickname = nickname,
                textColor = nicknameColor,
                isClickable = !disableClick
            )
        }
    }
}
