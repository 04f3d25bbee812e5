/*
 * Holds an optional booth for a store seller page; NOT_FOUND is one shared instance with no booth.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
data class ShpStoreSellerPage(
    val booth: ShpStoreBooth? = null,
) {
    companion object {
        val NOT_FOUND = ShpStoreSellerPage()
    }
}
