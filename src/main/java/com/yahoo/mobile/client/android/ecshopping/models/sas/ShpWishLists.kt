/*
 * Holds wish-list products with a next offset and a total count, whose private setters let outside
 * code only read them.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel

class ShpWishLists : GsonDataModel() {
    var nextOffset: Int = 0
        private set
    var products: List<ShpWishListProduct>? = null
        private set
    var resultsTotal: Int = 0
        private set

    val emptyReason: String = ""
}
