/*
 * Models a push notification payload read from JSON with Gson: a data section with the message
 * fields and an rmeta section with routing metadata. parse first reads the JSON in the flat
 * ECNotification shape. If that gives no type, it reads it again in the nested
 * ECNotificationCompat shape, where the fields sit under data.data, and converts the result back.
 * NotificationType maps the short codes in the "t" key to enum values, and isInAppReminder tests
 * for four of them.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.yahoo.mobile.client.android.ecstore.util.StoStringUtils.replaceEmptyArrayByNull
import androidx.annotation.Keep
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.util.StoStringUtils
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

@Keep
class ECNotification(
    val data: Data? = null,
    val rmeta: Rmeta? = null
) {

    // Title and oid joined by ";", or null when there is no data.
    fun getDataTeamI13nText(): String? {
        data ?: return null
        // A null title or oid is joined as the text "null", so title "Sale" with no oid gives
        // "Sale;null".
        return data.title + ";" + data.oid
    }

    /**
     * A null data or null type falls to the else branch and gives false.
     */
    fun isInAppReminder() = when (data?.type) {
        NotificationType.VOUCHER, NotificationType.SHOPPING_CART,
        NotificationType.PRODUCT_COLLECTION_NEW_COUPON, NotificationType.SNAPUP_SELLING -> true
        else -> false
    }

    companion object {
        fun parse(notificationJson: String?): ECNotification? = when {
            // Null or empty input returns null without calling Gson.
            notificationJson.isNullOrEmpty() -> null
            else -> {
                var notification: ECNotification? = null
                val refinedJson = notificationJson.replaceEmptyArrayByNull()
                try {
                    val parsed = GsonUtils.fromJson<ECNotification>(refinedJson,
                        object : TypeToken<ECNotification>() {},
                        ECSuperGsonRegistry.gson)
                    // When the flat read yields no object, no data or no type, the same refined
                    // text is read again in the nested shape.
                    if (parsed?.data?.type != null) {
                        // Parse with ECNotification class.
                        notification = parsed
                    } else {
                        // Parse with ECNotificationCompat class.
                        notification = GsonUtils.fromJson<ECNotificationCompat>(refinedJson,
                            object : TypeToken<ECNotificationCompat>() {},
                            ECSuperGsonRegistry.gson)
                            ?.toNotification()
                    }
                } catch (e: JsonSyntaxException) {
                    // A syntax error in either attempt leaves notification unassigned, so parse
                    // returns null; other exception types are not caught here.
                    e.printStackTrace()
                }
                notification
            }
        }
    }

    /**
     * SerializedName maps the short JSON keys to readable properties; alert also accepts "body",
     * and csn1 and csn2 accept "co_servername1" and "co_servername2". Properties without an
     * annotation use their own name as the key.
     */
    @Keep
    class Data(
        @SerializedName("title") val title: String? = null,
        @SerializedName(value = "alert", alternate = arrayOf("body")) val alert: String? = null,
        @SerializedName("t") val type: NotificationType? = null,
        @SerializedName("sid") val storeId: String? = null,
        @SerializedName("pid") val productId: String? = null,
        @SerializedName("prid") val promotionId: String? = null,
        @SerializedName("mid") val moduleId: String? = null,
        @SerializedName("dkey") val moduleKey: String? = null,
        @SerializedName("kword") val searchKeyword: String? = null,
        @SerializedName("custid") val categoryId: String? = null,
        @SerializedName("orderid") val orderId: String? = null,
        @SerializedName("transaction_id") val transactionId: String? = null,
        val uri: String? = null,
        val storeIds: List<String>? = null,
        val topic: String? = null,
        @SerializedName("ONEPUSH_MSG_SDK_GCM_DEDUP_ID") val messageId: String? = null,
        val img: String? = null,
        @SerializedName("universal_link") val universalLink: String? = null,
        @SerializedName("oid") val oid: String? = null,
        @SerializedName(value = "csn1", alternate = arrayOf("co_servername1")) val csn1: String? = null,
        @SerializedName(value = "csn2", alternate = arrayOf("co_servername2")) val csn2: String? = null,
        @SerializedName("actc") val actc: String? = null,
        val imuuid: String? = null,
        val channelId: String? = null,
        @SerializedName("property") val property: String? = null
    ) {
        fun getDisplayTitle(): String {
            // Falls back to a string resource only when title is null; an empty title is returned
            // as is.
            return title ?: string(R.string.sto_notification_default_title)
        }
    }

    /**
     * Each constant's SerializedName equals its id, so Gson reads the same code that id exposes.
     */
    @Keep
    enum class NotificationType(val id: String) {
        @SerializedName("d") DISCOVERY_STREAM("d"),
        @SerializedName("st") STORE_MAIN_PAGE("st"),
        @SerializedName("i") PRODUCT_ITEM("i"),
        @SerializedName("ap") AMOUNT_PROMOTION("ap"),
        @SerializedName("pp") PRICE_PROMOTION("pp"),
        @SerializedName("ep") ECOUPON_PROMOTION("ep"),
        @SerializedName("a") MARKET_ACTIVITY("a"), // activity
        @SerializedName("kw") STORE_SEARCH("kw"),
        @SerializedName("scid") STORE_CATEGORY("scid"),
        @SerializedName("o") ORDER("o"),
        @SerializedName("product_review") PRODUCT_REVIEW("product_review"),
        @SerializedName("point") POINT("point"),
        @SerializedName("uri") URI("uri"),
        @SerializedName("voucher") VOUCHER("voucher"),
        @SerializedName("product_collection_new_coupon") PRODUCT_COLLECTION_NEW_COUPON("product_collection_new_coupon"),
        @SerializedName("shoppingcart") SHOPPING_CART("shoppingcart"),
        @SerializedName("snapup_selling") SNAPUP_SELLING("snapup_selling"),
        @SerializedName("chatReceiveMessage") CHAT_RECEIVE_MESSAGE("chatReceiveMessage"),
        @SerializedName("broadcastReceive") BROADCAST_RECEIVE("broadcastReceive");

        companion object {
            /**
             * Compares against id codes, not enum names, and null gives false; for example "st" is
             * supported but "STORE_MAIN_PAGE" is not.
             */
            fun isSupported(id: String?): Boolean = id?.let { values().any { it.id == id } } ?: false
        }
    }

    /**
     * type and producer are read from the JSON keys mType and mProducer; association carries a
     * further type and value pair.
     */
    @Keep
    class Rmeta(
        var rid: String? = null,
        var nid: String? = null,
        @SerializedName("mType") var type: String? = null,
        @SerializedName("mProducer") var producer: String? = null,
        var association: Association? = null
    ) {

        @Keep
        class Association(
            var type: String? = null,
            var value: String? = null
        )
    }
}
