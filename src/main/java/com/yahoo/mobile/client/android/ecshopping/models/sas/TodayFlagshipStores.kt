/*
 * Holds a list of brands, and isAvailable is true only when that list is non-null and non-empty.
 * NOT_FOUND is one shared instance created with null brands.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

class TodayFlagshipStores {
    var brands: List<TodayFlagshipStore>? = null

    val isAvailable: Boolean
        get() = !brands.isNullOrEmpty()

    companion object {
        val NOT_FOUND = TodayFlagshipStores()
    }
}
