/*
 * Function object that unwraps the activities field from an e-coupon activities response, yielding
 * null when that field is null.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.store.StoreECouponActivitiesData
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreECouponActivity

private object ECouponActivitiesExtractor : (StoreECouponActivitiesData) -> StoreECouponActivity.StoreEcouponActivities? by {
    it.activities
}
