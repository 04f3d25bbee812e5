/*
 * Emits ShpProductCouponList.NOT_FOUND to the collector when given a failure, so the failure case
 * still yields a coupon list value.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProductCouponList
import kotlinx.coroutines.flow.FlowCollector

private suspend fun emitNotFoundCouponOffers(collector: FlowCollector<ShpProductCouponList>, e: Throwable) {
    collector.emit(ShpProductCouponList.NOT_FOUND)
}
