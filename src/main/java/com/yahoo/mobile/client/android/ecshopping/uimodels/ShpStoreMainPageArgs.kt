/*
 * Carries a store id, an optional initial tab type and an optional already-loaded store, which
 * defaults to null when omitted.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStore
import com.yahoo.mobile.client.android.ecshopping.ui.store.ShpStoreMainPageFragment

class ShpStoreMainPageArgs(
    val storeId: String,
    val initTabType: ShpStoreMainPageFragment.TabType?,
    val cachedStore: ShpStore? = null
)
