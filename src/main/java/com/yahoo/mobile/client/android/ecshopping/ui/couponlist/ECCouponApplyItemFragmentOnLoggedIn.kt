/*
 * Suspends for a fixed 500 ms and then starts the coupon banner fetch; cancelling the coroutine
 * during the wait skips the fetch.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.couponlist

import kotlinx.coroutines.delay

internal suspend fun ECCouponApplyItemFragment.startFetchCouponBannerAfterDelay() {
    delay(IDLE_TIME_BETWEEN_API_CALLS)
    startFetchCouponBannerData()
}

private const val IDLE_TIME_BETWEEN_API_CALLS = 500L
