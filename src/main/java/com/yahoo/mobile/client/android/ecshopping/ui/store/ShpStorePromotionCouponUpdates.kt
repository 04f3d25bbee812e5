package com.yahoo.mobile.client.android.ecshopping.ui.store

import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreCouponList
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreEcouponActivity
import com.yahoo.mobile.client.android.ecshopping.network.ShpStoreClient
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.zip

/**
 * Applies the user's coupons again once the used-coupon request has completed. The used coupons
 * only pace the update; their list is discarded, and errors are ignored.
 */
internal suspend fun couponUpdates(
    userCouponFlow: Flow<ShpStoreCouponList>,
    couponExpiredResultFlow: Flow<ShpStoreCouponList>,
    fragment: ShpStorePromotionListFragment
) {
    userCouponFlow.zip(couponExpiredResultFlow) { available, _ -> available }
        .catch { }
        .collect { fragment.setUserCouponToListAdapter(it) }
}

/**
 * Claims the coupon, then refetches the user's coupons so the received state updates; the claim's
 * result is not read.
 */
internal suspend fun couponClickCoroutine(ecoupon: ShpStoreEcouponActivity) {
    ShpStoreClient.acquireCoupon(ecoupon.getSecurityKey())
    ShpStoreClient.getUserCoupons(true)
}
