/*
 * Fetches store Q&A by sending the caller's GraphQL body together with the signed-in account's
 * full cookies, then returns the reply's storeQna field, which may be null.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreQna

suspend fun fetchStoreQna(storeGraphqlBuilder: GraphQLBodyBuilder): ShpStoreQna? {
    val graphQLService = ShpShoppingApiClient.instance.graphQLService
    val cookies = ShpAccountManager.instance.fullCookies

    val storeGraphqlRequestBody = storeGraphqlBuilder.build()
    return graphQLService.getStoreQna(cookies, storeGraphqlRequestBody).storeQna
}
