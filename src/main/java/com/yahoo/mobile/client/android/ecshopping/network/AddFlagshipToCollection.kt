/*
 * Adds a flagship seller to a collection through the shared collection service and returns the raw
 * Retrofit response.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import okhttp3.ResponseBody

import retrofit2.Response

internal suspend fun addFlagshipToCollection(
    sellerId: String,
    collectionId: String,
): Response<ResponseBody> {
    val service = ShpShoppingApiClient.getInstance().collectionAPIService
    return service.addFlagship(sellerId, collectionId)
}
