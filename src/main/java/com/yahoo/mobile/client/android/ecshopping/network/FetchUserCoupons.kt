/*
 * Requests the user's coupons by sending the account's full cookies with the GraphQL body built
 * from the caller's builder.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreCouponList

suspend fun fetchUserCoupons(storeGraphqlBuilder: GraphQLBodyBuilder): ShpStoreCouponList {
    val graphQLService = ShpShoppingApiClient.instance.graphQLService
    val cookies = ShpAccountManager.instance.fullCookies

    val storeGraphqlRequestBody = storeGraphqlBuilder.build()
    // A missing myCoupons field is not returned as null; the !! throws NullPointerException to the
    // caller instead.
    return graphQLService.getStoreCoupons(cookies, storeGraphqlRequestBody).myCoupons!!
}
