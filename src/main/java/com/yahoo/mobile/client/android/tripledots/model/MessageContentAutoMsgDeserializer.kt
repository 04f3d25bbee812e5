package com.yahoo.mobile.client.android.tripledots.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class MessageContentAutoMsgDeserializer : JsonDeserializer<TDSMessageContentAutoMsg> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): TDSMessageContentAutoMsg {
        // Every field is read null-safely, so a missing key yields a null property instead of an
        // exception.
        val obj = json?.asJsonObject
        val richContentObj = obj?.get("richContent")?.asJsonObject
        val autoMsgType = obj?.get("autoMsgType")?.asString
        val autoMsgId = obj?.get("autoMsgId")?.asString
        val autoMsgOwner = obj?.get("owner")?.asString
        val richContent = TDSRichContent.convertRichContent(richContentObj)
        return TDSMessageContentAutoMsg(autoMsgType, autoMsgId, autoMsgOwner, richContent)
    }
}
