/*
 * Extends ShpStorePromotion with how the promotion is presented and with its discount tiers. The
 * setters are private, so outside code only reads these values, which Gson fills by reflection.
 * The is… getters classify presentType, and discountInfos nests a list of DiscountInfo entries,
 * each carrying its freebie product ids.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import com.google.gson.annotations.SerializedName

class ShpStorePromotionDetail : ShpStorePromotion() {
    
    var presentType: String? = null
        private set
    var groupType: String? = null
        private set
    var aggregateType: String? = null
        private set
    var productLinkType: String? = null
        private set
    var promotionDetailString: String? = null
        private set
    var promotionActPic: String? = null
        private set
    @SerializedName("isWithPreviousConstrain")
    var isWithPreviousConstrain: Boolean = false
        private set
    var discountInfos: DiscountInfos? = null
        private set
    
    /**
     * The literal is the receiver, so a null presentType makes each getter below return false
     * rather than throw.
     */
    val isFreebie: Boolean
        get() = "Freebie".equals(presentType, ignoreCase = true)
    
    val isPercentDiscount: Boolean
        get() = "Percentage".equals(presentType, ignoreCase = true)
    
    val isMoneyDiscount: Boolean
        get() = "Money".equals(presentType, ignoreCase = true)
    
    val isFixPrice: Boolean
        get() = "FixPrice".equals(presentType, ignoreCase = true)
    
    val isLowestPercentage: Boolean
        get() = "LowestPercentage".equals(presentType, ignoreCase = true)
    
    /**
     * Matching ignores case, so "LowestFixPrice" also matches this "LowestFixprice" literal.
     */
    val isLowestFixPrice: Boolean
        get() = "LowestFixprice".equals(presentType, ignoreCase = true)
    
    class DiscountInfos {
        var discountInfo: List<DiscountInfo>? = null
            private set
    }
    
    class DiscountInfo {
        /**
         * Both stay 0 when the data omits them.
         */
        var condition: Int = 0
            private set
        var discount: Int = 0
            private set
        var freebieProductIds: FreebieProductIds? = null
            private set
    }
    
    class FreebieProductIds {
        /**
         * Unlike the other properties in this class, this list has a public setter.
         */
        var productId: List<String>? = null
    }
}
