package com.yahoo.mobile.client.android.tripledots.model.papi

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

// CHECKSTYLE:OFF
/**
 * A message as the papi host gives it. The content is kept as JSON and read by its type when the
 * message is converted.
 */
class PapiMessage(
    @SerializedName(value = "id", alternate = ["messageId"])
    val id: String? = null,

    val channelId: String? = null,

    val type: String? = null,

    @SerializedName(value = "content", alternate = ["value"])
    val content: JsonElement? = null,

    val sender: String? = null,

    val senderId: String? = null,

    val displaySender: String? = null,

    val displayAvatar: String? = null,

    val sendTime: Long? = null,

    val createdTime: Long? = null,

    val replyMsgId: String? = null,

    val recallStatus: PapiRecallStatus? = null
)
// CHECKSTYLE:ON
