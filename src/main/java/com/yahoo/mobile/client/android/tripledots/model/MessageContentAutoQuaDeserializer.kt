package com.yahoo.mobile.client.android.tripledots.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Same null-tolerant parsing as the auto message deserializer, plus a plain content string.
 */
class MessageContentAutoQuaDeserializer : JsonDeserializer<TDSMessageContentAutoQna> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): TDSMessageContentAutoQna {
        val obj = json?.asJsonObject
        val richContentObj = obj?.get("richContent")?.asJsonObject
        val qnaType = obj?.get("qnaType")?.asString
        val qnaId = obj?.get("qnaId")?.asString
        val qnaOwner = obj?.get("qnaOwner")?.asString
        val content = obj?.get("content")?.asString
        val richContent = TDSRichContent.convertRichContent(richContentObj)
        return TDSMessageContentAutoQna(qnaType, qnaId, qnaOwner, content, richContent)
    }
}
