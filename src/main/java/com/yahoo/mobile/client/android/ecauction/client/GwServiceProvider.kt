/*
 * Supplies a GW service from the shared Retrofit factory, passing no base URL here.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.ecauction.network.retrofit.GWService

internal object GwServiceProvider : () -> GWService by {
    ApiClient.retrofitServiceFactory
        .value
        .createGWService()
}
