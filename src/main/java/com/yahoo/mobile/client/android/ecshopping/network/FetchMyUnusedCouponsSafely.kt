package com.yahoo.mobile.client.android.ecshopping.network

/**
 * Loads the unused coupons, ignoring the result and any failure.
 */
internal suspend fun ShpShoppingClient.fetchMyUnusedCouponsSafely() {
    // Any throwable, cancellation included, is caught and the result dropped.
    runCatching { getMyUnusedCoupons() }
}
