/*
 * Holds freebie products, and isValid is true only for a non-null, non-empty list.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

data class ShpStoreFreebieList(
    val products: List<ShpStoreFreebie>? = null
) {
    companion object {
        val NOT_FOUND = ShpStoreFreebieList()
    }

    val isValid: Boolean
        get() = products?.isNotEmpty() ?: false
}
