/*
 * Holds a required store id plus a nullable store, point activities, template and top product URL
 * list. Unlike the main-page args, the store has no default and must be passed explicitly, even as
 * null.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStore
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStorePointActivityList
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreTemplate

class ShpStorePromotionListArgs(
    val storeId: String,
    val store: ShpStore?,
    val pointActivities: ShpStorePointActivityList?,
    val storeTemplate: ShpStoreTemplate?,
    val topProductUrls: List<String>?
)
