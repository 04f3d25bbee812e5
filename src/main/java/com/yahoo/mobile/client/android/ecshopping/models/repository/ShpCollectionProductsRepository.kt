/*
 * Loads one page of a space's collection products. It first gets an auth token off the caller's
 * thread, then sends a GraphQL body along with the account's cookies. Exceptions from the service
 * call reach the caller.
 */
package com.yahoo.mobile.client.android.ecshopping.models.repository

import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCollectionProduct
import com.yahoo.mobile.client.android.ecshopping.network.ShpTokenManager
import com.yahoo.mobile.client.android.ecshopping.network.retrofit.ShpGqlService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@StabilityInferred(parameters = 0)
class ShpCollectionProductsRepository(
    private val graphQLService: ShpGqlService,
    private val shpTokenManager: ShpTokenManager
) {
    suspend fun getCollectionProducts(
        spaceId: Long,
        offset: Int, limit: Int
    ): ShpCollectionProduct? {
        val authToken = withContext(Dispatchers.IO) {
            shpTokenManager.getToken(forceUpdate = false)
        }
        return graphQLService.getCollectionProducts(
            ShpAccountManager.getInstance().fullCookies,
            GraphQLBodyBuilder().apply {
                // All values, including the numeric ones, are added as strings.
                add("spaceId", spaceId.toString())
                add("offset", offset.toString())
                add("limit", limit.toString())
                // A missing token is sent as an empty string, so the authToken key is always
                // present in the body.
                add("authToken", authToken ?: "")
            }.build()
        )
    }
}
