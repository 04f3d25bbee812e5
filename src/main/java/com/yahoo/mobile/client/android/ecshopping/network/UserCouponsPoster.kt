package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreCoupons

// Posts the fetched coupons only when they differ from the cached ones
private class UserCouponsPoster(private val cachedCoupons: StoreCoupons?) : (StoreCoupons?) -> Unit by { myCoupons ->
    if (myCoupons != cachedCoupons) {
        // Skipped when equal to the cached value, so observers are not re-notified with identical
        // coupons; comparison uses StoreCoupons equals.
        ECDataCacheManager.instance.storeUserCouponLiveData.postValue(myCoupons)
    }
}
