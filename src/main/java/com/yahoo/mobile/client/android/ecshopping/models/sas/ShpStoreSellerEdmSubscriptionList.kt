/*
 * Wraps the optional list of stores read from storeSellerEdmSubscriptionList, null by default.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStore

data class ShpStoreSellerEdmSubscriptionList(
    val storeSellerEdmSubscriptionList: List<ShpStore>? = null
)
