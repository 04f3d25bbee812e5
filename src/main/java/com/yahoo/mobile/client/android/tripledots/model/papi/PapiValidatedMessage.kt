/*
 * Holds a message's channel id, type and content.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

import com.google.gson.annotations.JsonAdapter
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContent
import com.yahoo.mobile.client.android.tripledots.model.typeadapter.PapiValidateMessageDeserializer

/**
 * Gson parses this type with PapiValidateMessageDeserializer, not by field names; content is var
 * and can be reassigned afterward.
 */
@JsonAdapter(PapiValidateMessageDeserializer::class)
internal class PapiValidatedMessage (
    val channelId : String? = null,
    val type      : String? = null,
    var content   : TDSMessageContent? = null
) {
}
