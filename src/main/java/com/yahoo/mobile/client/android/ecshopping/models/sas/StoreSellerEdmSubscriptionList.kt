/*
 * Wraps a nullable list of ESStore entries, null by default, and exposes it to Java as a public
 * field.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.yahoo.mobile.client.android.ecshopping.models.store.ESStore
import kotlin.jvm.JvmField

data class StoreSellerEdmSubscriptionList constructor(
    @JvmField val storeSellerEdmSubscriptionList: List<ESStore>? = null
)
