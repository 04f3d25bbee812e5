/*
 * Holds one ongoing promotion's id, single-item eligible promo price and link, all nullable.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel

class ShpStoreOngoingPromotion : GsonDataModel() {
    var id: String? = null
    var singleItemEligiblePromoPrice: String? = null
    var url: String? = null
}
