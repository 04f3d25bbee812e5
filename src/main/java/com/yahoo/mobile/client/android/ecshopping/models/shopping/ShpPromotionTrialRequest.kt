/*
 * Gson request body for a promotion trial, carrying the delivery type, the item lines and any
 * applied promotions.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel

class ShpPromotionTrialRequest : GsonDataModel() {
    var deliveryType: ShpDeliveryType? = null
    /**
     * Starts empty and is never reassigned, so callers add lines to this list.
     */
    val itemLines: MutableList<ShpTrialItemLineRequest> = ArrayList()
    var appliedPromotions: List<ShpAppliedPromotionRequest>? = null
}
