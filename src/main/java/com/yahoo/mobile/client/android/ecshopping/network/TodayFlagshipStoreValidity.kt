package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.TodayFlagshipStore

/**
 * Check whether the [TodayFlagshipStore] is valid or not
 */
internal val TodayFlagshipStoreValidity: (TodayFlagshipStore) -> Boolean = fun (todayFlagshipStore: TodayFlagshipStore): Boolean {
    // Stores that fail this check are filtered out before they reach the UI.
    return todayFlagshipStore.isValid
}
