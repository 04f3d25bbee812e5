/*
 * Picks the avatar spec for one message bubble from the bubble's state, the channel's anonymity
 * and optional looked-up sender info. In create, the rules are checked in order and the first
 * match wins, so reordering branches changes results.
 */
package com.yahoo.mobile.client.android.tripledots.presenter

import android.view.View
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageType
import com.yahoo.mobile.client.android.tripledots.model.UserInfo
import com.yahoo.mobile.client.android.tripledots.model.isAnonymous
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble

class BubbleAvatarPresenterSpecFactory(private val channel: TDSChannel) {
    fun create(bubble: MessageBubble, senderUserInfo: UserInfo?): BubbleAvatarPresenterSpec {
        val senderName = bubble.message?.displaySender
        val senderAvatar = bubble.message?.displayAvatar
        // Example: a bubble sent by me, in a position that allows avatars, reaches isSentByMe and
        // becomes INVISIBLE before any avatar URL is checked.
        return when {
            bubble.isEventMessage() -> commonAvatar()
            // GONE removes the avatar's space entirely, while INVISIBLE keeps the space so bubbles
            // stay aligned.
            bubble.getSendingStatus() == MessageBubble.SendingStatus.ATTACHED -> hiddenAvatar()
            !bubble.sessionPosition.canShowAvatar -> invisibleAvatar()
            bubble.isSentByMe() -> invisibleAvatar()
            // With neither a display name nor an avatar there is nothing to show, so the space is
            // kept blank.
            senderName == null && senderAvatar.isNullOrBlank() -> invisibleAvatar()
            // In anonymous channels a missing avatar uses the fallback image and never triggers a
            // user-info request.
            channel.isAnonymous && senderAvatar.isNullOrEmpty() -> BubbleAvatarPresenterSpec(
                visibility = View.VISIBLE,
                iconUrl = FALLBACK_AVATAR_URL
            )
            // For auto-Q&A messages, the looked-up sender's avatar takes priority over the
            // message's own avatar.
            bubble.message?.content?.messageType == TDSMessageType.AUTO_QNA && senderUserInfo != null -> {
                BubbleAvatarPresenterSpec(
                    visibility = View.VISIBLE,
                    iconUrl = senderUserInfo.avatar ?: FALLBACK_AVATAR_URL
                )
            }
            !senderAvatar.isNullOrBlank() -> {
                BubbleAvatarPresenterSpec(
                    visibility = View.VISIBLE,
                    iconUrl = senderAvatar
                )
            }
            senderUserInfo != null -> {
                BubbleAvatarPresenterSpec(
                    visibility = View.VISIBLE,
                    iconUrl = senderUserInfo.avatar ?: FALLBACK_AVATAR_URL
                )
            }
            else -> {
                // No avatar source is known, so the caller is told to fetch user info. iconUrl
                // keeps the fallback default in the meantime.
                BubbleAvatarPresenterSpec(
                    visibility = View.VISIBLE,
                    needRequestUserInfo = true
                )
            }
        }
    }

    /**
     * Event bubbles show the bundled drawable. iconUrl is not overridden, so the presenter also
     * loads the fallback URL.
     */
    private fun commonAvatar() = BubbleAvatarPresenterSpec(
        visibility = View.VISIBLE,
        icon = R.drawable.tds_vt_ic_avatar_auction
    )

    private fun hiddenAvatar() = BubbleAvatarPresenterSpec(visibility = View.GONE)

    private fun invisibleAvatar() = BubbleAvatarPresenterSpec(visibility = View.INVISIBLE)
}
