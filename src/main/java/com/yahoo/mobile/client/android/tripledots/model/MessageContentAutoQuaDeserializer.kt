/*
 * Gson deserializer that builds a TDSMessageContentAutoQna from the qnaType, qnaId, qnaOwner,
 * content and richContent fields of a JSON object.
 */
package com.yahoo.mobile.client.android.tripledots.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class MessageContentAutoQuaDeserializer : JsonDeserializer<TDSMessageContentAutoQna> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): TDSMessageContentAutoQna {
        // Fields are read in the same null-tolerant way as for auto messages: a missing json or
        // key leaves that value null. A richContent value that is not an object throws.
        val jsonObject = json?.asJsonObject
        val richContentObj = jsonObject?.get("richContent")?.asJsonObject
        val qnaType = jsonObject?.get("qnaType")?.asString
        val qnaId = jsonObject?.get("qnaId")?.asString
        val qnaOwner = jsonObject?.get("qnaOwner")?.asString
        val content = jsonObject?.get("content")?.asString
        val richContent = TDSRichContent.convertRichContent(richContentObj)
        return TDSMessageContentAutoQna(qnaType, qnaId, qnaOwner, content, richContent)
    }
}
