package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import com.yahoo.mobile.client.android.tripledots.ui.spec.ReplyMessageMetaData
import kotlinx.parcelize.Parcelize

/**
 * A question of the auto Q&A, or its answer. The answer may come as rich content (version "2");
 * the plain [content] is its text otherwise.
 *
 * @param qnaType a [Type] value
 * @param qnaOwner the user whose auto Q&A it is
 */
@Parcelize
data class TDSMessageContentAutoQna(
        var qnaType: String? = null,
        var qnaId: String? = null,
        var qnaOwner: String? = null,
        var content: String? = null,
        var richContent: TDSRichContent? = null
): TDSMessageContent(), Parcelable {

    enum class Type(val value: String) {
        QUESTION("question"),
        ANSWER("answer")
    }

    override val messageType: TDSMessageType
        get() = TDSMessageType.AUTO_QNA

    override val version: String
        get() = if (richContent != null) "2" else "1"

    /**
     * The text of the rich content when it is text, else the plain content, else "".
     */
    override fun displayText(isSentByMe: Boolean, senderTitle: String?): String {
        return (richContent?.content as? TDSMessageContentText)?.content ?: content ?: ""
    }

    override fun createReplyMessageMetaData(): ReplyMessageMetaData {
        return richContent?.content?.createReplyMessageMetaData() ?: ReplyMessageMetaData(content ?: "")
    }
}
