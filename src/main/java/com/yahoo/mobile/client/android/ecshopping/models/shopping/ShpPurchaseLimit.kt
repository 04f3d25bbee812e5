package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel

class ShpPurchaseLimit : GsonDataModel() {
    /**
     * Both keys are accepted on read, but only "limit" is written.
     */
    @SerializedName(value = "limit", alternate = ["purchaseLimit"])
    var limit: Int = 0
    @SerializedName(value = "deliveryType", alternate = ["type"])
    var deliveryType: ShpDeliveryType? = null

    companion object {
        /**
         * @param purchaseLimits this list, if null, return 0
         * @param deliveryType we're interested in this
         * @return the proper limit find in the list
         */
        fun getProperLimitFromList(purchaseLimits: List<ShpPurchaseLimit>?, deliveryType: ShpDeliveryType?): Int {
            var limit = 0
            if (purchaseLimits != null) {
                for (purchaseLimit in purchaseLimits) {
                    // Only entries whose deliveryType equals the requested one count, and a null
                    // matches only null. The largest wins, and values of zero or less never
                    // replace the starting 0. For example, HOME 3, HOME 5 and STORE 9 asked for
                    // HOME gives 5.
                    if ((purchaseLimit.deliveryType == deliveryType) && (purchaseLimit.limit > limit)) {
                        limit = purchaseLimit.limit
                    }
                }
            }
            return limit
        }
    }
}
