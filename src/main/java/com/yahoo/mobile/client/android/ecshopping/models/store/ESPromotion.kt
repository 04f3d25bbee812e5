/*
 * Holds a store promotion as read by Gson from JSON, with nested holders for a promotion page
 * (ESPromotions) and its lowest price data. The status, type and audience flags are computed on
 * every read from the raw strings, ignoring case, so they follow the backing fields as soon as
 * those are set.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.gson.converter.IntConverter
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.libs.ecmix.gson.converter.ECSuperStringConverter

open class ESPromotion : GsonDataModel() {

    companion object {
        const val SORTBY_CREATED = "created"
        const val SORTBY_END_TIME = "end_time"

        const val AUDIENCE_TYPE_CROSS_PROMO = "CrossPromo"

        /**
         * These are matched by isNotStart, isUnderProcess and isFinish; a null status or any other
         * text leaves all three false, and at most one can be true.
         */
        private const val STATUS_NOT_START = "NotStart"
        private const val STATUS_UNDER_PROCESS = "UnderProcess"
        private const val STATUS_FINISH = "Finish"
    }

    class ESPromotionData {

        @JvmField
        var promotions: ESPromotions? = null

    }


    /**
     * 活動推廣 id
     */
    @JvmField
    var promotionId: String? = null

    /**
     * 活動推廣 title
     */
    @JsonAdapter(ECSuperStringConverter::class)
    @JvmField
    var title: String? = null

    /**
     * 活動推廣 description
     */
    @JsonAdapter(ECSuperStringConverter::class)
    var description: String? = null

    /**
     * 活動推廣 連結
     */
    @JvmField
    var link: String? = null

    /**
     * 活動推廣 圖片 url
     */
    @JvmField
    var promotionPic: String? = null

    /**
     * 開始時間
     */
    @JvmField
    var startTime: String? = null

    /**
     * 結束時間
     */
    @JvmField
    var endTime: String? = null

    /**
     * 賣場簡短文字
     */
    var promotionShortString: String? = null

    /**
     * Filled from either the "product" or the "products" JSON key, so both response shapes land in
     * this list.
     */
    @SerializedName(value = "product", alternate = arrayOf("products"))
    @JvmField
    var product: List<ESProduct>? = null

    var store: ESStore? = null

    @JvmField
    var rootPromotionId: String? = null

    @JvmField
    var storeId: String? = null

    /**
     * 開始時間
     */
    var start: String? = null

    /**
     * 促銷價格
     */
    var promotionPrice: String? = null

    var status: String? = null

    var total: String? = null

    var audienceType: String? = null

    var count: String? = null

    var promotionType: String? = null

    /**
     * Needs both a CrossPromo audience in any case and a non-empty rootPromotionId: "crosspromo"
     * with rootPromotionId "" gives false, with "123" gives true.
     */
    val isCrossPromo: Boolean
        get() = AUDIENCE_TYPE_CROSS_PROMO.equals(audienceType, ignoreCase = true) && rootPromotionId != null && rootPromotionId!!.isNotEmpty()

    /**
     * A null promotionType makes this and isAmountActivity false.
     */
    val isPriceActivity: Boolean
        get() = "PriceConstrain".equals(promotionType, ignoreCase = true)

    val isAmountActivity: Boolean
        get() = "AmountUnitConstrain".equals(promotionType, ignoreCase = true)

    val isNotStart: Boolean
        get() = STATUS_NOT_START.equals(status, ignoreCase = true)

    val isUnderProcess: Boolean
        get() = STATUS_UNDER_PROCESS.equals(status, ignoreCase = true)

    val isFinish: Boolean
        get() = STATUS_FINISH.equals(status, ignoreCase = true)


    class ESPromotions : GsonDataModel() {

        // NOT_FOUND is one shared instance, so callers can test for it by identity; its fields are
        // mutable, so writing to it changes it for every holder.
        companion object {
            /**
             * 404資料
             */
            @JvmField
            val NOT_FOUND = ESPromotions()
        }

        // Only start goes through IntConverter; count and total use Gson's default int reading.
        @JsonAdapter(IntConverter::class)
        var start: Int = 0

        var count: Int = 0

        @JvmField
        var total: Int = 0

        @JvmField
        var promotion: List<ESPromotionDetails>? = null

        var lowestPriceInfo: ESLowestPriceInfo? = null

    }

    /**
     * Prices stay as the strings received, with no number parsing here.
     */
    class ESLowestPriceInfo {

        var productId: String? = null

        var promotionId: String? = null

        var originalPrice: String? = null

        var promotionPrice: String? = null

    }

}
