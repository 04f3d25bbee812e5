/*
 * Bundles a store id, non-null search condition data, the isFromMainFragment flag and a nullable
 * cached store, which has no default.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStore
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class ShpStoreProductListArgs(
    val storeId: String,
    val conditionData: MNCSearchConditionData,
    val isFromMainFragment: Boolean,
    val cachedStore: ShpStore?
)
