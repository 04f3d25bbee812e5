/*
 * Requests the VVIP status through the GraphQL service, sending the auth token as the only body
 * variable together with the account's full cookies. The cookies are read when this function runs,
 * not when the returned source is subscribed.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecshopping.models.shopping.VipStatusDataModel
import io.reactivex.SingleSource

private val VipStatusQuery: (String) -> SingleSource<out VipStatusDataModel> = fun (authToken: String): SingleSource<out VipStatusDataModel> {
    val service = ECShoppingAPIClient.getInstance().graphQLService
    val body = GraphQLBodyBuilder().add("authToken", authToken).build()
    val cookies = ShpAccountManager.getInstance().fullCookies
    return service.getVIPStatus(cookies, body)
}
