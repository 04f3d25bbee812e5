/*
 * Describes one add-on product; every field has a default, so an instance built without arguments
 * has price 0 and null fields.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class ShpStoreAddon(
    val productId: String? = null,
    val price: Int = 0,
    val productName: String? = null,
    val images: ShpStoreImageList? = null
)
