/*
 * Models the content of a sticker message: a nullable id and image url, parcelable through
 * kotlinx.parcelize. It reports version "1" and the STICKER type. Preview text depends on whether
 * the current user sent the message. The reply preview uses the sticker's own url instead of a
 * bundled drawable.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.ui.spec.ReplyMessageMetaData
import kotlinx.parcelize.Parcelize

/**
 * A data class holding the message content info for sticker message.
 * The [version] is 1.
 */
@Parcelize
data class TDSMessageContentSticker(
    var id: String? = null,
    var url: String? = null,
) : TDSMessageContent(), Parcelable {

    override val version: String
        get() = "1"

    override val messageType: TDSMessageType
        get() = TDSMessageType.STICKER

    override fun displayText(isSentByMe: Boolean, senderTitle: String?): String {
        return if (isSentByMe) {
            string(R.string.tds_channel_list_sent_display_text_sticker)
        } else {
            // A null senderTitle is replaced by an empty string, so the format argument is never
            // null.
            string(R.string.tds_channel_list_received_display_text_sticker, senderTitle ?: "")
        }

    }

    internal override fun createReplyMessageMetaData(): ReplyMessageMetaData {
        // The url is passed as it is, so a null url gives metadata with no image url.
        return ReplyMessageMetaData(
            description = string(R.string.tds_reply_message_view_sticker),
            imageUrl = url
        )
    }
}
