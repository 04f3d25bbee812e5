/*
 * Outer wrapper whose activities field holds the e-coupon activity list.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

class ShpStoreEcouponActivityResponse(
    val activities: ShpStoreEcouponActivityList? = null
)
