/*
 * Returns the brands list as it is; unlike the flagship store selector it keeps a null list null,
 * so callers must handle the nullable result.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.TodayFlagshipStore
import com.yahoo.mobile.client.android.ecshopping.models.sas.TodayFlagshipStores

/**
 * Select [TodayFlagshipStore] list from [TodayFlagshipStores]'s brands property
 */
private val TodayBrandsSelector = fun (stores: TodayFlagshipStores): List<TodayFlagshipStore>? {
    return stores.brands
}
