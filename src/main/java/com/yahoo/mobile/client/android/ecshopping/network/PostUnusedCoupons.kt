/*
 * Consumer that posts an ECCouponList into the shoppingUserUnusedCouponLiveData of
 * ECDataCacheManager, the shared holder observers read unused coupons from.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECCouponList

internal object PostUnusedCoupons : (ECCouponList) -> Unit {
    override fun invoke(list: ECCouponList) {
        ECDataCacheManager.getInstance().shoppingUserUnusedCouponLiveData.postValue(list)
    }
}
