/*
 * Gathers everything a store main page shows into one object. Only the store is required; the
 * coupon list, promotion list, point-activity list and template are nullable, so consumers must
 * handle each one being absent.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStore
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreEcouponActivityList
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStorePointActivityList
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStorePromotionList
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreTemplate

class ShpStoreMainPage(
    val store: ShpStore,
    val couponList: ShpStoreEcouponActivityList?,
    val promotionList: ShpStorePromotionList?,
    val pointActivityList: ShpStorePointActivityList?,
    val storeTemplate: ShpStoreTemplate?
)
