/*
 * Supplies a NevecCategoryEgsService from the shared Retrofit factory, with no base URL passed
 * here.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.ecauction.network.retrofit.NevecCategoryEgsService

internal object NevecCategoryEgsServiceProvider : () -> NevecCategoryEgsService by {
    ApiClient.retrofitServiceFactory
        .value
        .createNevecCategoryEgsService()
}
