/*
 * Selects myCoupons from a StoreCouponsData. A null myCoupons makes the call fail with a
 * null-pointer exception instead of returning null.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.store.StoreCoupons
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreCouponsData

/**
 * Extract the [StoreCouponsData.myCoupons] from [StoreCouponsData]
 */
private object UserUsedCouponsSelector : (StoreCouponsData) -> StoreCoupons {

    override fun invoke(couponsData: StoreCouponsData) = couponsData.myCoupons!!
}
