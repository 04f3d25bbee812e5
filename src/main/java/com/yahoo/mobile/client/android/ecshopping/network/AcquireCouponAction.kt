/*
 * Sends a coupon-receiving GraphQL request with the account's full cookies and the built body, and
 * returns whether the response reports OK.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder

internal class AcquireCouponAction(private val builder: GraphQLBodyBuilder) {

    suspend fun run(): Boolean {
        val response = ShpShoppingApiClient.getInstance()
            .graphQLService
            .receiveCoupon(ShpAccountManager.getInstance().fullCookies, builder.build())
        // Errors thrown by the service call are not caught here, so they reach the caller instead
        // of becoming false.
        return response.isOk()
    }
}
