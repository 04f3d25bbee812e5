/*
 * Asks the collection API service on the shared API client to remove a seller from the given
 * flagship list, and returns the raw Retrofit response unchecked.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import okhttp3.ResponseBody
import retrofit2.Response

suspend fun removeFlagshipFromCollectionAsync(
    flagshipListId: String,
    seller: String
): Response<ResponseBody> {
    val collectionAPIService = ShpShoppingApiClient.getInstance().collectionAPIService
    return collectionAPIService.removeFlagship(flagshipListId, seller)
}
