/*
 * On an acquire-coupon failure, builds a message from the throwable and emits nothing to the
 * collector.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import kotlinx.coroutines.flow.FlowCollector

internal class AcquireCouponErrorHandler {
    @Suppress("UnusedPrivateMember")
    suspend fun invoke(
        collector: FlowCollector<Boolean?>,
        e: Throwable
    ) {
        "onAcquireCouponClick(): $e"
    }
}
