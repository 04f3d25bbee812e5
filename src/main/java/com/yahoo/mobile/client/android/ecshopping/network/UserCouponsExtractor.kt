/*
 * Returns the myCoupons field, throwing NullPointerException when it is null, so the result type
 * is non-null.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.store.StoreCoupons
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreCouponsData

private object UserCouponsExtractor : (StoreCouponsData) -> StoreCoupons by {
    it.myCoupons!!
}
