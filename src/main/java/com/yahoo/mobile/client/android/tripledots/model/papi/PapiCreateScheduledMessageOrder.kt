/*
 * Holds one scheduled message order read from JSON, with its ids, its send and creation times as
 * strings, and a list of message payloads. Every field is nullable and defaults to null.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

import com.google.gson.annotations.JsonAdapter
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContent
import com.yahoo.mobile.client.android.tripledots.model.typeadapter.PapiCreateScheduledMessageOrdersDeserializer

/**
 * Gson builds this type through the named deserializer rather than by reflection over the fields.
 */
@JsonAdapter(PapiCreateScheduledMessageOrdersDeserializer::class)
data class PapiCreateScheduledMessageOrder(
    val scheduleId: String? = null,

    val channelId: String? = null,

    val senderId: String? = null,

    val sendTime: String? = null,

    val createdTime: String? = null,

    val messages: List<Message>? = null
) {
    data class Message(
        val appId: String? = null,

        val type: String? = null,

        val value: TDSMessageContent? = null
    )
}
