/*
 * Pairs a store type and id with an optional Store; equality and hashing use only type and id, so
 * isOpen and store are ignored.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel

data class CollectionStore(val type: CollectionStoreType?, val id: String?) : GsonDataModel() {
    var isOpen = true
        private set

    var store: Store? = null
        private set

    constructor(type: CollectionStoreType?, id: String?, store: Store?) : this(type, id) {
        this.store = store
    }
}
