/*
 * Wrapper for an optional activities collection, null by default.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

class StoreECouponActivitiesData(
    @JvmField val activities: StoreECouponActivity.StoreEcouponActivities? = null
)
