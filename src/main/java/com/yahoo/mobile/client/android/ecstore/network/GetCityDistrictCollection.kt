/*
 * Passes its isForCheckout flag to ECStoreClient.getCityDistrictCollection when invoked.
 */
package com.yahoo.mobile.client.android.ecstore.network

internal class GetCityDistrictCollection(
    val isForCheckout: Boolean
) {
    suspend operator fun invoke() = ECStoreClient.getCityDistrictCollection(isForCheckout)
}
