/*
 * Turns the raw content JSON of a message into the content class that matches its type value. The
 * type string picks the class, and a file-private Gson reads the JSON into it; the two auto reply
 * types go through their own deserializers instead. The scheduled-order and validated-message
 * deserializers both hand their content element here, so any change to the mapping affects both.
 */
@file:JvmName("MessageContentJson")

package com.yahoo.mobile.client.android.tripledots.model.typeadapter

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.yahoo.mobile.client.android.tripledots.model.MessageContentAutoMsgDeserializer
import com.yahoo.mobile.client.android.tripledots.model.MessageContentAutoQuaDeserializer
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContent
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentArticle
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentBizConnect
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentBizConnectCoupon
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCampaign
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCarousel
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCollection
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentEvent
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentImage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentListing
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentOrder
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentSticker
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentSystem
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentText
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentUnsupported
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentVideo
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageType

/**
 * A plain Gson with no adapters registered, so each content class is read by reflection with
 * default settings. Gson instances are thread-safe, so sharing one is fine.
 */
private val gson = Gson()

/**
 * Reads the content JSON of a message of the given type value ("text", "image", ...). An unknown
 * type, or a type this client cannot show, gives unsupported content; null JSON gives null, and so
 * does JSON that does not fit the type.
 */
internal fun parseMessageContent(typeValue: String?, json: JsonElement?): TDSMessageContent? {
    // The null check comes before the type lookup, so an unknown type with null or JSON-null
    // content gives null, not unsupported content.
    if (json == null || json.isJsonNull) return null
    // Matching compares the string exactly, case included; a value that matches no entry leaves
    // type null.
    val type = TDSMessageType.values().firstOrNull { it.value == typeValue }
    return try {
        when (type) {
            TDSMessageType.TEXT -> gson.fromJson(json, TDSMessageContentText::class.java)
            TDSMessageType.IMAGE -> gson.fromJson(json, TDSMessageContentImage::class.java)
            TDSMessageType.STICKER -> gson.fromJson(json, TDSMessageContentSticker::class.java)
            TDSMessageType.LISTING -> gson.fromJson(json, TDSMessageContentListing::class.java)
            TDSMessageType.ORDER -> gson.fromJson(json, TDSMessageContentOrder::class.java)
            // Both custom deserializers get only the element, with a null type and a null context.
            TDSMessageType.AUTO_MSG -> MessageContentAutoMsgDeserializer().deserialize(json, null, null)
            TDSMessageType.SYSTEM -> gson.fromJson(json, TDSMessageContentSystem::class.java)
            TDSMessageType.COLLECTION -> gson.fromJson(json, TDSMessageContentCollection::class.java)
            TDSMessageType.CAMPAIGN -> gson.fromJson(json, TDSMessageContentCampaign::class.java)
            TDSMessageType.EVENT -> gson.fromJson(json, TDSMessageContentEvent::class.java)
            TDSMessageType.VIDEO -> gson.fromJson(json, TDSMessageContentVideo::class.java)
            TDSMessageType.BIZCONNECT -> gson.fromJson(json, TDSMessageContentBizConnect::class.java)
            TDSMessageType.CAROUSEL -> gson.fromJson(json, TDSMessageContentCarousel::class.java)
            TDSMessageType.ARTICLE -> gson.fromJson(json, TDSMessageContentArticle::class.java)
            TDSMessageType.BIZCONNECT_COUPON -> gson.fromJson(json, TDSMessageContentBizConnectCoupon::class.java)
            TDSMessageType.AUTO_QNA -> MessageContentAutoQuaDeserializer().deserialize(json, null, null)
            // The JSON is not read at all here; any non-null content of an unknown type becomes
            // unsupported.
            null -> TDSMessageContentUnsupported()
        }
    } catch (e: JsonParseException) {
        // Gson reports content that does not fit the class as a JsonParseException subtype.
        // IllegalStateException comes from element accessors used on the wrong kind of element.
        // Either way the caller gets null content rather than an exception.
        null
    } catch (e: IllegalStateException) {
        null
    }
}
