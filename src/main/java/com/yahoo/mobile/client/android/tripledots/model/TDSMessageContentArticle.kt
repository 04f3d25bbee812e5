/*
 * Article message content that TDSMessageContent.createMessage wraps into a TDSMessage with type
 * ARTICLE and version "1". The nullable title drives both the display text and the reply metadata.
 * Unlike the base class default, this content opts out of channel display.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import com.yahoo.mobile.client.android.tripledots.ui.spec.ReplyMessageMetaData
import kotlinx.parcelize.Parcelize

@Parcelize
data class TDSMessageContentArticle(
        val title: String? = null,
        val subtitle: String? = null,
        val id: String? = null,
        val topicId: String? = null,
        val link: String? = null,
        val linkId: String? = null,
        val description: String? = null,
        val image: TDSMessageContentImage? = null,
        val createdTime: String? = null
): TDSMessageContent(), Parcelable {
    override val messageType: TDSMessageType
        get() = TDSMessageType.ARTICLE

    override fun displayText(isSentByMe: Boolean, senderTitle: String?): String {
        // A missing title gives an empty string, so callers always get a non-null String; both
        // parameters are ignored.
        return title ?: ""
    }

    override val version: String
        get() = "1"

    /**
     * Overrides the base default of true.
     */
    override fun shouldDisplayInChannel(): Boolean {
        return false
    }

    override fun createReplyMessageMetaData(): ReplyMessageMetaData {
        // The title passes through unchanged, so a null title reaches the metadata as null.
        return ReplyMessageMetaData(title)
    }
}
