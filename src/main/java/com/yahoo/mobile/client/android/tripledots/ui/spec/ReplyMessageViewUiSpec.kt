/*
 * Describes the message being replied to and its sender's nickname for a reply preview, builds
 * image and text metadata from that message's content, and picks the name shown.
 */
package com.yahoo.mobile.client.android.tripledots.ui.spec

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage

internal data class ReplyMessageViewUiSpec(
    val replyMessage: TDSMessage,
    val nickname: String,
    val isReplyToMe: Boolean = false,
) {
    /**
     * A blank nickname or a message without an id makes the spec invalid.
     */
    fun isValid(): Boolean = nickname.isNotBlank() && replyMessage.messageId != null

    fun getMetaData(): ReplyMessageMetaData? = replyMessage.content?.createReplyMessageMetaData()

    /**
     * Worked out once at construction, so the localized "you" string is resolved when the spec is
     * built.
     */
    val displayNickname: String =
        if (isReplyToMe) string(R.string.tds_reply_message_view_you) else nickname
}
