/*
 * Takes no input, and invoking it simply calls ECStoreClient.getBrandsPromo.
 */
package com.yahoo.mobile.client.android.ecstore.network

internal class GetBrandsPromo() {
    suspend operator fun invoke() = ECStoreClient.getBrandsPromo()
}
