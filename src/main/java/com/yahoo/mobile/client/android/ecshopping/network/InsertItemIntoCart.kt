/*
 * Adds a product to the store cart and reports the outcome as a ShpStoreResult. It first fetches a
 * crumb using the account cookies, then builds a GraphQL body from the request and sends the
 * insert with the same cookies. Any throwable along the way is logged to ShpSplunkTracker and
 * becomes NOT_FOUND.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreAddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreResult
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpSplunkTracker

suspend fun insertItemIntoCart(addToCartRequest: ShpStoreAddToCartRequest): ShpStoreResult {
    return try {
        val cookies = ShpAccountManager.instance.fullCookies
        val shpShoppingApiClient = ShpShoppingApiClient.instance
        // A store crumb must be fetched before the cart mutation can be sent
        val restCrumb = shpShoppingApiClient.graphQLApiService.getStoreCrumb(cookies)
        // cartNumber is always sent as 0, and specId is sent in its string form.
        val storeGraphqlRequestBodyBuilder = GraphQLBodyBuilder().add("storeCrumb", restCrumb.crumb)
            .add("cartNumber", 0).add("productId", addToCartRequest.productId)
            .add("specId", addToCartRequest.specId.toString()).add("storeId", addToCartRequest.storeId)

        // Add-on ids are joined with commas, so [11, 12] becomes "11,12"; a null or empty list
        // leaves the key out.
        if (addToCartRequest.addonList != null && addToCartRequest.addonList!!.isNotEmpty()) {
            storeGraphqlRequestBodyBuilder.add("addonProductIds", addToCartRequest.addonList!!.joinToString(separator = ","))
        }

        val storeGraphqlRequestBody = storeGraphqlRequestBodyBuilder.build()

        // A null at any link of this chain also yields NOT_FOUND, so that value covers both
        // missing replies and thrown failures.
        val resultCode = shpShoppingApiClient.graphQLService.insertStoreCartItem(cookies, storeGraphqlRequestBody).addStoreCart?.response?.result ?: ShpStoreResult.NOT_FOUND
        resultCode
    } catch (t: Throwable) {
        ShpSplunkTracker.logThrowableError("addToCartRequest", t)
        ShpStoreResult.NOT_FOUND
    }
}
