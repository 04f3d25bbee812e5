/*
 * Auto-message content whose text, links and reply metadata all come from the content held inside
 * richContent, with type AUTO_MSG and version "1". Its fields are vars, so that inner content can
 * change after the message is built.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import com.yahoo.mobile.client.android.tripledots.ui.spec.ReplyMessageMetaData
import kotlinx.parcelize.Parcelize

@Parcelize
data class TDSMessageContentAutoMsg(
        var autoMsgType: String? = null,
        var autoMsgId: String? = null,
        var owner: String? = null,
        var richContent: TDSRichContent? = null
): TDSMessageContent(), Parcelable {

    override val messageType: TDSMessageType
        get() = TDSMessageType.AUTO_MSG

    override fun displayText(isSentByMe: Boolean, senderTitle: String?): String {
        // Only text content produces display text. Any other content type, or a missing
        // richContent, gives an empty string, and both parameters are ignored.
        return if (richContent?.content is TDSMessageContentText) {
            (richContent?.content as TDSMessageContentText).content
                    ?: ""
        } else {
            ""
        }
    }

    override val version: String
        get() = "1"

    fun getLinks(channel: TDSChannel): List<String> {
        // The safe cast means non-text or missing content returns an empty list instead of
        // throwing.
        return (richContent?.content as? TDSMessageContentText)?.getLinks(channel)
                ?: emptyList()
    }

    override fun createReplyMessageMetaData(): ReplyMessageMetaData {
        // The call goes to the inner content. If that content is missing or returns null, the
        // fallback metadata with an empty string keeps the return type non-null.
        return (richContent?.content?.createReplyMessageMetaData()) ?: ReplyMessageMetaData("")
    }
}
