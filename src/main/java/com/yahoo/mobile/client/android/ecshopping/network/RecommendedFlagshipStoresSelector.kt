/*
 * Returns the flagship store list, substituting an empty list when the response has none, so
 * callers never receive null.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.FlagshipStore
import com.yahoo.mobile.client.android.ecshopping.models.sas.FlagshipStores

private val RecommendedFlagshipStoresSelector = fun (stores: FlagshipStores): List<FlagshipStore> {
    return stores.flagshipStores ?: listOf()
}
