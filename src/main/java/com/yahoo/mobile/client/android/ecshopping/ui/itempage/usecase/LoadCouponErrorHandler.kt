package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer
import kotlinx.coroutines.flow.FlowCollector

/**
 * Returning normally ends handling of e here without rethrowing it.
 */
@Suppress("UNUSED_PARAMETER")
internal suspend fun FlowCollector<ShpItemPageSpecialOffer>.loadCouponErrorHandler(
    e: Throwable
) {
    // The message is built but not used; nothing is emitted.
    "loadCoupon(): $e"
}
