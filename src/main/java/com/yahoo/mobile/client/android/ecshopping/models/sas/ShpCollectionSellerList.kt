/*
 * Carries a total count and a list of sellers, and both have private setters, so the count
 * defaults to 0 and the list to null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel

class ShpCollectionSellerList : GsonDataModel() {

    var resultsTotal: Int = 0
        private set

    /**
     * This property is filled from the JSON key "stores".
     */
    @SerializedName("stores")
    var sellers: List<ShpCollectionSeller>? = null
        private set

}
