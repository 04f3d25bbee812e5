/*
 * Holds the add-on products plus a shared empty NOT_FOUND instance; isValid needs a non-null,
 * non-empty list, so NOT_FOUND is never valid.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class ShpStoreAddonList(
    val products: List<ShpStoreAddon>? = null
) {
    fun isValid() =
        products?.isNotEmpty() ?: false

    companion object {
        val NOT_FOUND = ShpStoreAddonList()
    }
}
