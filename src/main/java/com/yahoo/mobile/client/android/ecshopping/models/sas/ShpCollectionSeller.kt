/*
 * Describes a collected seller by its type and id, and only the secondary constructor can supply
 * the store details.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel

data class ShpCollectionSeller (
    val type: ShpCollectionSellerType?,
    val id: String?
) : GsonDataModel() {

    var store: ShpStoreInfo? = null
        private set

    var isOpen: Boolean = true
        private set

    /**
     * isOpen already defaults to true, and neither store nor isOpen takes part in equals or
     * hashCode.
     */
    constructor(type: ShpCollectionSellerType?, id: String?, store: ShpStoreInfo?) : this(type, id) {
        this.store = store
        isOpen = true
    }

}
