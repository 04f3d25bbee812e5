/*
 * Sends a YDHT log record to the GraphQL service with the account's full cookies and returns the
 * service's single result.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecshopping.models.shopping.YDHTData
import com.yahoo.mobile.client.android.ecshopping.models.shopping.YDHTResult
import io.reactivex.SingleSource

private val YdhtLogInserter: (YDHTData) -> SingleSource<out YDHTResult> = fun (ydhtData: YDHTData): SingleSource<out YDHTResult> {
    // The body carries insert set to true and the record as its toString() text, so the server
    // receives whatever that method produces.
    val body = GraphQLBodyBuilder()
            .add("insert", true)
            .add("data", ydhtData.toString())
            .build()
    val cookies = ShpAccountManager.getInstance().fullCookies
    val service = ECShoppingAPIClient.getInstance().graphQLService
    return service.insertYDHTLog(cookies, body)
}
