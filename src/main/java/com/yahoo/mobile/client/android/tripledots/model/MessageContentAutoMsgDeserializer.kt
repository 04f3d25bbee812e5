/*
 * Gson deserializer that builds a TDSMessageContentAutoMsg from the autoMsgType, autoMsgId, owner
 * and richContent fields of a JSON object.
 */
package com.yahoo.mobile.client.android.tripledots.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class MessageContentAutoMsgDeserializer : JsonDeserializer<TDSMessageContentAutoMsg> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): TDSMessageContentAutoMsg {
        // A null input or an absent key yields null for that value. A json or richContent value
        // that is present but not an object throws from asJsonObject.
        val jsonObject = json?.asJsonObject
        val richContentObj = jsonObject?.get("richContent")?.asJsonObject
        val autoMsgType = jsonObject?.get("autoMsgType")?.asString
        val autoMsgId = jsonObject?.get("autoMsgId")?.asString
        val autoMsgOwner = jsonObject?.get("owner")?.asString
        val richContent = TDSRichContent.convertRichContent(richContentObj)
        return TDSMessageContentAutoMsg(autoMsgType, autoMsgId, autoMsgOwner, richContent)
    }
}
