package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import kotlinx.coroutines.CoroutineScope

// Fetches the unused coupons; failures are caught and the result is discarded.
internal suspend fun CoroutineScope.mapReceivedCoupon() {
    runCatching {
        // getInstance() runs inside runCatching, so its exceptions are caught as well.
        ShpShoppingClient.getInstance().getMyUnusedCoupons()
    }
}
