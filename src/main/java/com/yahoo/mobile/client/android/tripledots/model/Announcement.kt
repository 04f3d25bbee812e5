package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * An announcement pinned to a channel: either a plain text ([Type.TEXT]) or a message of the
 * channel ([Type.MESSAGE]), whose id and type are kept in [attributes].
 */
@Parcelize
data class Announcement(
    val id: String? = null,
    val type: String? = null,
    val title: String? = null,
    val description: String? = null,
    val creatorId: String? = null,
    val createdTs: String? = null,
    val attributes: Attributes? = null,
    val icon: Icon? = null
) : Parcelable {

    enum class Type(val value: String) {
        TEXT("text"),
        MESSAGE("message")
    }

    @Parcelize
    data class Attributes(
        val msgId: String? = null,
        val msgType: String? = null
    ) : Parcelable

    @Parcelize
    data class Icon(
        val id: String? = null,
        val url: String? = null
    ) : Parcelable

    companion object {
        /**
         * An announcement of [message]: its preview text is the title.
         */
        fun fromMessage(message: TDSMessage): Announcement = Announcement(
            type = Type.MESSAGE.value,
            title = getTitle(message.content),
            attributes = Attributes(
                msgId = message.messageId,
                msgType = message.content?.messageType?.value
            )
        )
    }
}
