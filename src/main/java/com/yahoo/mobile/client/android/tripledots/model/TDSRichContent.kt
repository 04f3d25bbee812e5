package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import kotlinx.parcelize.Parcelize

/**
 * Content of an automatic message or answer: a message content of any [TDSMessageType], given
 * in JSON as {"type": "text", "value": {...}} like a sent message.
 */
@Parcelize
data class TDSRichContent(
    val type: TDSMessageType? = null,
    val content: TDSMessageContent? = null
) : Parcelable {

    companion object {
        private val gson = Gson()

        /**
         * Null when there is no JSON, or its type is unknown or has no content class here.
         */
        fun convertRichContent(json: JsonObject?): TDSRichContent? {
            json ?: return null
            val typeValue = json.get("type")?.takeIf { it.isJsonPrimitive }?.asString ?: return null
            val type = TDSMessageType.values().firstOrNull { it.value == typeValue } ?: return null
            val contentClass: Class<out TDSMessageContent> = when (type) {
                TDSMessageType.TEXT -> TDSMessageContentText::class.java
                TDSMessageType.IMAGE -> TDSMessageContentImage::class.java
                TDSMessageType.STICKER -> TDSMessageContentSticker::class.java
                TDSMessageType.LISTING -> TDSMessageContentListing::class.java
                TDSMessageType.ORDER -> TDSMessageContentOrder::class.java
                TDSMessageType.VIDEO -> TDSMessageContentVideo::class.java
                TDSMessageType.ARTICLE -> TDSMessageContentArticle::class.java
                else -> return null
            }
            val content = try {
                json.get("value")?.let { gson.fromJson(it, contentClass) }
            } catch (e: JsonParseException) {
                null
            }
            return TDSRichContent(type, content)
        }
    }
}
