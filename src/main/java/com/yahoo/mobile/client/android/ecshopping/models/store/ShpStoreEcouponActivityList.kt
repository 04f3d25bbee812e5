/*
 * Wraps a list of e-coupon activities with total and hidden counts, and NOT_FOUND is one shared
 * empty instance.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel

class ShpStoreEcouponActivityList(
    val activity: List<ShpStoreEcouponActivity>? = null,
    val total: Int = 0,
    val hiddenCount: Int = 0
) : GsonDataModel() {

    companion object {
        val NOT_FOUND = ShpStoreEcouponActivityList()
    }
}
