/*
 * Models a shopping notification payload, either read by Gson from pushed JSON through parse or
 * built on the device by the create factory methods. parse cleans the raw string and deserializes
 * it. If the nested data block has no type, it re-reads the whole string as a flat Data. It then
 * fills in a default title and timestamps. Each factory fills a Data with a type, ids, title and
 * alert text from string resources, then wraps it with source IN_APP and the P13N topic. Readers
 * use typeOrDefault, isDebug and the formatted Data text.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.JsonParseException
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpProductMsgData
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreItemPageProductResult
import com.yahoo.mobile.client.android.ecshopping.notification.ShpNotificationTopic
import com.yahoo.mobile.client.android.ecshopping.reminder.ShpProductPromoReminder
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlashSaleProduct
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * Top-level envelope fields come from the JSON root, and the notification body lives in data; the
 * companion holds every way an instance is produced.
 */
class ShpNotification : GsonDataModel() {
    /**
     * Each constant's SerializedName equals its id, so the same wire code (the Data "t" key) works
     * for Gson and for code that compares id. A code not listed here deserializes to null under
     * Gson's enum handling, which typeOrDefault turns into NOT_DEFINED.
     */
    enum class NotificationType(val id: String) {
        /**
         * Fallback type, returned by typeOrDefault when data or its type is missing and by
         * getProductPromotionType for an unknown source.
         */
        @SerializedName("")
        NOT_DEFINED(""),

        @SerializedName("broadcastReceive")
        CHAT_BROADCAST("broadcastReceive"),

        @SerializedName("d")
        FIRST_PAGE("d"),

        @SerializedName("ca")
        CATEGORY_PAGE("ca"),

        @SerializedName("i")
        PRODUCT_ITEM("i"),

        @SerializedName("m")
        MIP("m"),

        @SerializedName("kw")
        SEARCH("kw"),

        @SerializedName("ap")
        APP_PROMOTION("ap"),

        @SerializedName("cart_remind")
        CART_REMINDER("cart_remind"),

        @SerializedName("flashsale_remind")
        FLASH_SALE_REMINDER("flashsale_remind"), // Remind type for FlashSaleProduct

        @SerializedName("product_remind")
        PRODUCT_REMIND("product_remind"), // Remind type for regular Product

        @SerializedName("rmd_pay")
        PAYMENT_REMINDER("rmd_pay"),

        @SerializedName("payment_remind_rec")
        PAYMENT_REMINDER_RECORD("payment_remind_rec"),

        @SerializedName("rmd_wh")
        PRODUCT_PROMOTION_REMINDER_WISH("rmd_wh"),

        @SerializedName("rmd_view")
        PRODUCT_PROMOTION_REMINDER_VIEW("rmd_view"),

        @SerializedName("wp")
        WEB_VIEW_PROMOTION("wp"),

        @SerializedName("orst")
        ORDER_STATUS("orst"),

        @SerializedName("cart")
        SHOPPING_CART("cart"),

        @SerializedName("track")
        TRACK_LIST("track"),

        @SerializedName("nsm")
        NSM("nsm"),

        @SerializedName("rdm")
        REDEEM("rdm"),

        @SerializedName("mip_remind")
        MIP_REMIND("mip_remind"),

        @SerializedName("item_inproduct")
        ITEM_IN_PRODUCT("item_inproduct"),

        @SerializedName("uri")
        URI("uri")
    }

    /**
     * Read from the Data "st" key; the codes are the one-letter values below.
     */
    enum class SearchType(val id: String) {
        @SerializedName("g")
        GLOBAL("g"),

        @SerializedName("c")
        IN_CATEGORY("c")
    }

    /**
     * Read from the Data "property" key using the lowercase names below.
     */
    enum class Property {
        @SerializedName("auction")
        AUCTION,

        @SerializedName("mall")
        MALL,

        @SerializedName("shopping")
        SHOPPING,
    }

    /**
     * Has no SerializedName, so JSON would have to carry the constant names; the factories here
     * set only IN_APP.
     */
    enum class Source {
        IN_APP,
        PUSH_PLATFORM
    }

    companion object {
        /**
         * A zero default means the expiredTime check in parse only replaces negative values, since
         * zero already passes through unchanged.
         */
        private const val DEFAULT_NOTIFICATION_EXPIRED_TIME: Long = 0

        /**
         * Returns null for a null or empty string, or when the base parser yields null; otherwise
         * it always returns the instance, even if data could not be read.
         */
        fun parse(jsonString: String?): ShpNotification? {
            if (jsonString.isNullOrEmpty()) {
                return null
            }

            // Every literal "[]" becomes null, so a field sent as "pid":[] reads as a null field
            // instead of an array where Gson expects a string or object.
            val sanitizedJsonString = jsonString.replace(Regex("\\[\\]"), "null") // sanitize empty array
            val shpNotification =
                GsonDataModel.parse(sanitizedJsonString, ShpNotification::class.java) ?: return null

            // A missing data block or one without a type is treated as a flat payload whose Data
            // fields sit at the JSON root, so the same string is parsed again as Data.
            var data = shpNotification.data
            if (data?.type == null) {
                try {
                    // On JsonParseException the trace is printed and data keeps its earlier value,
                    // which may still be null.
                    data = GsonDataModel.gson.fromJson(sanitizedJsonString, Data::class.java)
                    shpNotification.data = data
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                }
            }

            // Defaults are applied only when data exists; times are Unix seconds, and a value of 0
            // or below counts as unset.
            data?.apply {
                if (title == null) {
                    title = string(R.string.shp_app_name)
                }
                if (startTime <= 0) {
                    startTime = System.currentTimeMillis() / 1000 // second
                }
                if (expiredTime <= 0) {
                    expiredTime = DEFAULT_NOTIFICATION_EXPIRED_TIME
                }
                if (receiveTime <= 0) {
                    receiveTime = System.currentTimeMillis() / 1000 // second
                }
                // This runs after receiveTime is filled, so a payload with neither dlvtime nor
                // rcvtime gets both set to the same current second.
                if (deliverTime <= 0) {
                    deliverTime = receiveTime
                }
            }

            return shpNotification
        }

        /**
         * Null input gives null. The promotion title is cut to 20 characters by
         * getSubStringWithEclipse and placed in the product description string, under the MIP
         * title.
         */
        fun createByMIP(promotionDetail: ShpPromotionDetail?): ShpNotification? {
            if (promotionDetail == null) {
                return null
            }

            val data = Data().apply {
                type = NotificationType.MIP_REMIND
                promotionId = promotionDetail.id
                title = string(R.string.shp_sale_reminder_mip_notification_title)
                alert = string(
                    R.string.shp_sale_reminder_product_notification_description,
                    ShpStringUtils.getSubStringWithEclipse(promotionDetail.title, 20, true)
                )
            }

            return ShpNotification().apply {
                source = Source.IN_APP
                // Only some factories set instrumentName; the product, cart and flash sale ones
                // leave it null.
                instrumentName = "notification_mipreminder_notification"
                this.data = data
                notifyTopic = ShpNotificationTopic.P13N.topicId
            }
        }

        /**
         * Same output as the ShpProduct overload below, but returns null for a null product and
         * reads the legacy details model.
         */
        @Deprecated("")
        fun createByProduct(product: ShpLegacyProductDetails?): ShpNotification? {
            if (product == null) {
                return null
            }

            val data = Data().apply {
                type = NotificationType.PRODUCT_REMIND
                productId = product.id
                title = string(R.string.shp_sale_reminder_product_notification_title)
                alert = string(
                    R.string.shp_sale_reminder_product_notification_description,
                    ShpStringUtils.getSubStringWithEclipse(product.title, 20, true)
                )
            }

            return ShpNotification().apply {
                source = Source.IN_APP
                this.data = data
                notifyTopic = ShpNotificationTopic.P13N.topicId
            }
        }

        /**
         * Non-null overload: sets PRODUCT_REMIND with the product id and a title shortened to 20
         * characters in the alert.
         */
        fun createByProduct(product: ShpProduct): ShpNotification {
            val data = Data().apply {
                type = NotificationType.PRODUCT_REMIND
                productId = product.id
                title = string(R.string.shp_sale_reminder_product_notification_title)
                alert = string(
                    R.string.shp_sale_reminder_product_notification_description,
                    ShpStringUtils.getSubStringWithEclipse(product.title, 20, true)
                )
            }

            return ShpNotification().apply {
                source = Source.IN_APP
                this.data = data
                notifyTopic = ShpNotificationTopic.P13N.topicId
            }
        }

        /**
         * Throws IllegalArgumentException through requireNotNull when the item has no product or
         * the product has no sourceType. The source picks the type, title and message prefix, so
         * WISHLIST gives PRODUCT_PROMOTION_REMINDER_WISH.
         */
        fun createByPromoProductList(productItem: ShpStoreItemPageProductResult): ShpNotification {
            val product = requireNotNull(productItem.getProduct())
            val productType = requireNotNull(product.sourceType)
            val data = Data().apply {
                type = getProductPromotionType(productType)
                this.productId = product.productId
                title = getProductPromotionReminderNotificationTitle(productType)
                alert = getProductPromotionReminderNotificationMessage(productItem)
            }

            return ShpNotification().apply {
                source = Source.IN_APP
                instrumentName = "notification_productpromotionreminder_notification"
                this.data = data
                notifyTopic = ShpNotificationTopic.P13N.topicId
            }
        }

        /**
         * Here the source may be null, which yields type NOT_DEFINED, an empty title and an empty
         * message prefix rather than an exception.
         */
        fun createByPromoProductList(product: ShpProduct): ShpNotification {
            val data = Data().apply {
                type = getProductPromotionType(product.promotionReminderSource)
                productId = product.id
                title = getProductPromotionReminderNotificationTitle(product.promotionReminderSource)
                alert = getProductPromotionReminderNotificationMessage(product)
            }

            return ShpNotification().apply {
                source = Source.IN_APP
                instrumentName = "notification_productpromotionreminder_notification"
                this.data = data
                notifyTopic = ShpNotificationTopic.P13N.topicId
            }
        }

        /**
         * Title and alert are taken as already built by payInfo. The order group id passed in is
         * stored so the reminder can refer to that order.
         */
        fun createByPayOK(
            payInfo: ShpPaymentInfo,
            ordrGroupId: String?
        ): ShpNotification {
            val data = Data().apply {
                type = NotificationType.PAYMENT_REMINDER
                orderGroupId = ordrGroupId
                title = payInfo.paymentReminderNotificationTitle
                alert = payInfo.paymentReminderNotificationMessage
            }

            return ShpNotification().apply {
                source = Source.IN_APP
                instrumentName = "notification_paymentreminder_notification"
                this.data = data
                notifyTopic = ShpNotificationTopic.P13N.topicId
            }
        }

        fun createByInProductMsg(
            product: ShpProduct,
            productMsgData: ShpProductMsgData
        ): ShpNotification {
            val data = Data().apply {
                type = NotificationType.ITEM_IN_PRODUCT
                // The message id doubles as promotionId for this type, and the message url becomes
                // the link.
                promotionId = productMsgData.messageId
                url = productMsgData.url
                title = productMsgData.messageTitle
                alert = productMsgData.message
            }

            // Tracking parameters: an absent optional value is sent as "na", but a missing product
            // id is sent as an empty string.
            val params = mutableMapOf<String, String>()
            params["msgId"] = productMsgData.messageId
            params["ll3"] = productMsgData.lL3 ?: "na"
            params["cat3"] = productMsgData.catLv3Id ?: "na"
            params["cat4"] = productMsgData.catLv4Id ?: "na"
            params["source"] = productMsgData.source ?: "na"
            params["itmId"] = product.id ?: ""
            // Joins title and message with a slash, so title "Sale" and message "Up to 50%" give
            // "Sale/Up to 50%".
            params["slk"] = "%s/%s".format(
                productMsgData.messageTitle,
                productMsgData.message,
            )

            return ShpNotification().apply {
                source = Source.IN_APP
                instrumentName = "item_inproduct_notification"
                instrumentParams = params
                this.data = data
                notifyTopic = ShpNotificationTopic.P13N.topicId
            }
        }

        /**
         * The alert string is formatted with the cart count, such as 3 items, and no id or time is
         * set.
         */
        fun createByNumberInCart(numInCart: Int): ShpNotification {
            val data = Data().apply {
                type = NotificationType.CART_REMINDER
                title = string(R.string.shp_cart_reminder_notification_title)
                alert = string(R.string.shp_cart_reminder_notification_description, numInCart)
            }

            return ShpNotification().apply {
                source = Source.IN_APP
                this.data = data
                notifyTopic = ShpNotificationTopic.P13N.topicId
            }
        }

        fun createByFlashSaleProduct(
            flashSaleProduct: ShpFlashSaleProduct,
            numInFlashSaleRemind: Int
        ): ShpNotification {
            val data = Data().apply {
                type = NotificationType.FLASH_SALE_REMINDER
                productId = flashSaleProduct.productId
                // This startTime is in milliseconds, unlike the seconds used by parse; a missing
                // or non-numeric value becomes 0.
                startTime =
                    flashSaleProduct.flashSaleStartTimeMillis?.toLongOrNull() ?: 0 // Millisecond
                numInFlashSale = numInFlashSaleRemind
                title = string(R.string.shp_sale_reminder_flash_notification_title)
                alert = string(
                    R.string.shp_sale_reminder_flash_notification_description,
                    numInFlashSaleRemind
                )
            }

            return ShpNotification().apply {
                source = Source.IN_APP
                this.data = data
                notifyTopic = ShpNotificationTopic.P13N.topicId
            }
        }

        // product promotion reminder
        private fun getProductPromotionType(productItem: ShpProductPromoReminder.ProductPromotionReminderSource?): NotificationType {
            // Only WISHLIST and RECENT_BROWSED have reminder types; any other source, including
            // null, maps to NOT_DEFINED.
            return when (productItem) {
                ShpProductPromoReminder.ProductPromotionReminderSource.WISHLIST -> NotificationType.PRODUCT_PROMOTION_REMINDER_WISH
                ShpProductPromoReminder.ProductPromotionReminderSource.RECENT_BROWSED -> NotificationType.PRODUCT_PROMOTION_REMINDER_VIEW
                else -> NotificationType.NOT_DEFINED
            }
        }

        /**
         * Same two-source split as the type mapping, returning an empty title for any other
         * source.
         */
        private fun getProductPromotionReminderNotificationTitle(productItem: ShpProductPromoReminder.ProductPromotionReminderSource?): String {
            return when (productItem) {
                ShpProductPromoReminder.ProductPromotionReminderSource.WISHLIST -> {
                    string(R.string.shp_product_promotion_reminder_notification_title_wishlist)
                }
                ShpProductPromoReminder.ProductPromotionReminderSource.RECENT_BROWSED -> {
                    string(R.string.shp_product_promotion_reminder_notification_title_recent_browsed)
                }
                else -> ""
            }
        }

        /**
         * Fills the basic message pattern with the source-specific prefix and the product title; a
         * null title is inserted as the text "null" by toString.
         */
        private fun getProductPromotionReminderNotificationMessage(productItem: ShpProduct): String {
            return string(
                R.string.shp_product_promotion_reminder_notification_msg_basic,
                getProductPromotionReminderNotificationMessagePrefix(productItem.promotionReminderSource),
                productItem.title.toString()
            )
        }

        /**
         * Repeats the non-null checks of createByPromoProductList, so it throws for the same
         * inputs, and uses productName in place of title.
         */
        private fun getProductPromotionReminderNotificationMessage(productItem: ShpStoreItemPageProductResult): String {
            val product = requireNotNull(productItem.getProduct())
            val sourceType = requireNotNull(product.sourceType)
            return string(
                R.string.shp_product_promotion_reminder_notification_msg_basic,
                getProductPromotionReminderNotificationMessagePrefix(sourceType),
                product.productName.toString()
            )
        }

        /**
         * Prefix text for the message pattern, empty for sources other than WISHLIST and
         * RECENT_BROWSED.
         */
        private fun getProductPromotionReminderNotificationMessagePrefix(productItem: ShpProductPromoReminder.ProductPromotionReminderSource?): String {
            return when (productItem) {
                ShpProductPromoReminder.ProductPromotionReminderSource.WISHLIST -> {
                    string(R.string.shp_product_promotion_reminder_notification_msg_wishlist)
                }
                ShpProductPromoReminder.ProductPromotionReminderSource.RECENT_BROWSED -> {
                    string(R.string.shp_product_promotion_reminder_notification_msg_recentbrowsed)
                }
                else -> ""
            }
        }
    }

    /**
     * Read from the push SDK's dedup key, so the id comes from the delivery layer rather than from
     * data.
     */
    @SerializedName("ONEPUSH_MSG_SDK_GCM_DEDUP_ID")
    var gcmMessageId: String? = null

    var data: Data? = null

    var instrumentName: String? = null

    var instrumentParams: Map<String, String>? = null

    @SerializedName("notify_msg")
    var notifyMsg: String? = null

    /**
     * Every factory here sets this to the P13N topic id.
     */
    @SerializedName("notify_topic")
    var notifyTopic: String? = null

    var rmeta: Rmeta? = null

    var source: Source? = null

    /**
     * Null when there is no data; otherwise title and oid joined by a semicolon, with a missing
     * part printed as "null", such as "Sale;null".
     */
    val dataTeamI13nText: String?
        get() {
            return data?.run {
                "$title;$oid"
            }
        }

    /**
     * Lets callers branch on the type without null checks, since a missing data block, a missing
     * type and an unknown code all end up as NOT_DEFINED.
     */
    val typeOrDefault: NotificationType
        get() = data?.type ?: NotificationType.NOT_DEFINED

    /**
     * True if either of the two debug keys, "dbg" or "debug", is true in the payload.
     */
    fun isDebug(): Boolean {
        return data?.dbgFlag == true || data?.debugFlag == true
    }

    /**
     * Body of the notification. Short JSON keys map to readable fields, and some keys accept an
     * older alternate name.
     */
    class Data {
        @SerializedName("actc")
        var actCode: String? = null

        /**
         * Gson accepts either "alert" or "body" for this field.
         */
        @SerializedName(value = "alert", alternate = ["body"])
        var alert: String? = null

        @SerializedName("banner")
        var bannerUrl: String? = null

        @SerializedName("cid")
        var categoryId: String? = null

        @SerializedName("cl")
        var categoryLevel: Int = 0

        @SerializedName("cn")
        var categoryTitle: String? = null

        @SerializedName("channelId")
        var channelId: String? = null

        /**
         * Both this and coServerName2 accept a short key or a long alternate.
         */
        @SerializedName(value = "csn1", alternate = ["co_server_name1"])
        var coServerName1: String? = null

        @SerializedName(value = "csn2", alternate = ["co_server_name2"])
        var coServerName2: String? = null

        @SerializedName("dbg")
        var dbgFlag: Boolean = false

        @SerializedName("debug")
        var debugFlag: Boolean = false

        /**
         * Unix seconds when read through parse, where a non-positive value is replaced by
         * receiveTime.
         */
        @SerializedName("dlvtime")
        var deliverTime: Long = 0

        /**
         * A non-positive value is normalized to DEFAULT_NOTIFICATION_EXPIRED_TIME by parse.
         */
        @SerializedName("exptime")
        var expiredTime: Long = 0

        @SerializedName("image")
        var iconUrl: String? = null

        @SerializedName("silent")
        var isSilent: Boolean = false

        @SerializedName("num_in_flash_sale")
        var numInFlashSale: Int = 0

        @SerializedName("oid")
        var oid: String? = null

        @SerializedName("ordrgrp_id")
        var orderGroupId: String? = null

        @SerializedName("pid")
        var productId: String? = null

        @SerializedName("prid")
        var promotionId: String? = null

        @SerializedName("property")
        var property: Property? = null

        /**
         * Unix seconds; parse fills in the current time when this is 0 or negative.
         */
        @SerializedName("rcvtime")
        var receiveTime: Long = 0

        @SerializedName("kword")
        var searchKeyword: String? = null

        @SerializedName("st")
        var searchType: SearchType? = null

        /**
         * Seconds after parse, but the flash sale factory stores milliseconds here.
         */
        @SerializedName("stime")
        var startTime: Long = 0

        @SerializedName("title")
        var title: String? = null

        @SerializedName("t")
        var type: NotificationType? = null

        /**
         * Gson accepts either "link" or "uri" for this field.
         */
        @SerializedName(value = "link", alternate = ["uri"])
        var url: String? = null

        /**
         * HTML entities and markup in the title are decoded for display; a null title gives an
         * empty string.
         */
        val formatTitle: CharSequence
            get() = title?.let {
                it.decodeHtmlText()
            } ?: ""

        /**
         * Same decoding as formatTitle, applied to the alert text.
         */
        val formatAlert: CharSequence
            get() = alert?.let {
                it.decodeHtmlText()
            } ?: ""
    }

    class Rmeta {
        var association: Association? = null

        /**
         * Returns the association value only when its type equals "guid" ignoring case, and null
         * otherwise or when there is no association.
         */
        fun getGUID(): String? {
            return association?.takeIf { it.type.equals("guid", true) }?.value
        }

        class Association {
            var type: String? = null
            var value: String? = null
        }
    }
}
