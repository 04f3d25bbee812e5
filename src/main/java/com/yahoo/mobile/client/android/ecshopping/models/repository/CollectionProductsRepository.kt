/*
 * Fetches one page of products for a collection space through GraphQL, using the current account's
 * cookies. The token is read on the IO dispatcher first. The space id, offset, limit and token are
 * then added to the request body as strings, and the service call is awaited.
 */
package com.yahoo.mobile.client.android.ecshopping.models.repository

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecshopping.models.sas.CollectionProduct
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.network.ShpTokenManager
import com.yahoo.mobile.client.android.ecshopping.network.retrofit.GraphQLService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.await

class CollectionProductsRepository(
        private val shoppingClient: ECShoppingClient,
        private val graphQLService: GraphQLService,
        private val shpTokenManager: ShpTokenManager
) {
    suspend fun getCollectionProducts(spaceId: Long, offset: Int, limit: Int): CollectionProduct {
        val token: String? = withContext(Dispatchers.IO) { shpTokenManager.getToken(false) }
        GraphQLBodyBuilder().apply {
            add("spaceId", spaceId.toString())
            add("offset", offset.toString())
            add("limit", limit.toString())
            // A missing token is sent as an empty string rather than left out of the body.
            add("authToken", token ?: "")
        }.run {
            val body = build()
            // await suspends until the service call finishes. An error from the call is thrown to
            // the caller.
            return graphQLService.getCollectionProducts(
                    ShpAccountManager.getInstance().fullCookies,
                    body).await()
        }
    }
}
