/*
 * Suspends on one client call and emits its result once, so a flow built on this yields at most
 * one value.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.store

import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreCouponList
import com.yahoo.mobile.client.android.ecshopping.network.ShpStoreClient
import kotlinx.coroutines.flow.FlowCollector

/**
 * 取得用户已使用的优惠券列表（第 1 页，每页 100 条），提供给 ShpStorePromotionListFragment 的单次获取流。
 */
internal suspend fun FlowCollector<ShpStoreCouponList>.emitUserUsedCoupons() {
    // Any exception from the client call propagates out of the collector, since nothing is caught
    // here.
    emit(
        ShpStoreClient.getUserUsedCoupons(1, 100)
    )
}
