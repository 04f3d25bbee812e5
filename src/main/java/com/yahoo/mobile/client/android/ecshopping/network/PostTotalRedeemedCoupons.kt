/*
 * Consumer that posts an ECCouponList to the shoppingUserTotalRedeemedCouponLiveData of
 * ECDataCacheManager, so observers of that shared LiveData receive the redeemed-coupon list.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECCouponList

internal object PostTotalRedeemedCoupons : (ECCouponList) -> Unit {
    override fun invoke(list: ECCouponList) {
        ECDataCacheManager.getInstance().shoppingUserTotalRedeemedCouponLiveData.postValue(list)
    }
}
