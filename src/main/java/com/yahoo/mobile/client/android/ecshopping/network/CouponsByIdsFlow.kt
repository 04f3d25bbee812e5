/*
 * Builds a cold flow that fetches coupons for the given ids in one request and emits the response.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.network.retrofit.ShpShoppingMapiService
import kotlinx.coroutines.flow.flow

internal fun couponsByIdsFlow(
    apiService: ShpShoppingMapiService,
    ids: String,
    campaignIds: Array<String>
) = flow {
    // The numeric argument after 0 is the campaign-id count, so three campaign ids pass 3; the ids
    // string is sent unchanged.
    emit(
        apiService.getCouponsV2(
            ids,
            null,
            null,
            null,
            0,
            campaignIds.count(),
            "-viewOrder,+redeemEndTs",
            null,
            null,
            null
        )
    )
}
