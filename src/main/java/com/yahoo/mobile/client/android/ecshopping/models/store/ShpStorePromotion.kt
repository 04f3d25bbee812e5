/*
 * Holds one store promotion as parsed by Gson, with nearly every value, including times, counts
 * and prices, kept as nullable text. The boolean getters classify the promotion by comparing
 * status, promotionType or audienceType with fixed names while ignoring case. They recompute on
 * each read, so they follow any later change to those fields. ShpStorePromotionDetail extends it
 * with presentation and discount data.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.libs.ecmix.gson.converter.ECSuperStringConverter

open class ShpStorePromotion : GsonDataModel() {
    
    var promotionId: String? = null
    var rootPromotionId: String? = null
    var promotionType: String? = null
    var status: String? = null
    var start: String? = null
    var startTime: String? = null
    var endTime: String? = null
    var name: String? = null
    @JsonAdapter(ECSuperStringConverter::class)
    var title: String? = null
    @JsonAdapter(ECSuperStringConverter::class)
    var description: String? = null
    var audienceType: String? = null
    var storeId: String? = null
    var promotionShortString: String? = null
    var link: String? = null
    var total: String? = null
    var count: String? = null
    var promotionPic: String? = null
    var promotionPrice: String? = null
    /** 活動商品列表，此 field 可接受 gson 解析時的 alternative 命名  */
    @SerializedName(value = "product", alternate = arrayOf("products"))
    var product: List<ShpStoreProduct>? = null
    var store: ShpStore? = null
    
    /**
     * A null status never equals a constant, so all three status getters return false for it,
     * while "notstart" and "NOTSTART" both count as not started.
     */
    val isNotStart: Boolean
        get() = status.equals(STATUS_NOT_START, ignoreCase = true)
    
    val isUnderProcess: Boolean
        get() = status.equals(STATUS_UNDER_PROCESS, ignoreCase = true)
    
    val isFinish: Boolean
        get() = status.equals(STATUS_FINISH, ignoreCase = true)
    
    val isPriceActivity: Boolean
        get() = promotionType.equals("PriceConstrain", ignoreCase = true)
    
    val isAmountActivity: Boolean
        get() = promotionType.equals("AmountUnitConstrain", ignoreCase = true)
    
    /**
     * True only when both hold: audienceType matches "CrossPromo" in any case and rootPromotionId
     * has at least one character, so a CrossPromo audience with a null or empty root id gives
     * false.
     */
    val isCrossPromo: Boolean
        get() = audienceType.equals(AUDIENCE_TYPE_CROSS_PROMO, ignoreCase = true)
                && !rootPromotionId.isNullOrEmpty()
    
    companion object {
        const val SORTBY_END_TIME = "end_time"
        const val SORTBY_CREATED = "created"
        const val AUDIENCE_TYPE_CROSS_PROMO = "CrossPromo"
        
        // The status names stay private, so callers test status through the is… getters instead of
        // comparing strings themselves.
        private const val STATUS_UNDER_PROCESS = "UnderProcess"
        private const val STATUS_FINISH = "Finish"
        private const val STATUS_NOT_START = "NotStart"
    }
}
