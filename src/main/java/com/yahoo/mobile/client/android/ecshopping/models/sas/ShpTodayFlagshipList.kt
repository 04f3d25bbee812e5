/*
 * Wraps the flagship brand list, which is available only when it has an entry.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

class ShpTodayFlagshipList {
    var brands: List<ShpTodayFlagship>? = null

    fun isAvailable(): Boolean {
        return brands.isNullOrEmpty().not()
    }

    companion object {
        val NOT_FOUND = ShpTodayFlagshipList()
    }
}
