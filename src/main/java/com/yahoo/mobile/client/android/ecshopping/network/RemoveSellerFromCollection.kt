/*
 * Delegates to the collection API's removeStore with the collection and seller ids, and returns
 * the raw response without inspecting its status.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import okhttp3.ResponseBody
import retrofit2.Response

suspend fun removeSellerFromCollectionAsync(collectionId: String, sellerId: String): Response<ResponseBody> {
    val collectionAPIService = ShpShoppingApiClient.getInstance().collectionAPIService
    return collectionAPIService.removeStore(collectionId, sellerId)
}
