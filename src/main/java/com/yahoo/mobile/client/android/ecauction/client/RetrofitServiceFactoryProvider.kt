/*
 * Builds a new AucRetrofitServiceFactory around ApiClient's shared OkHttp client each time it is
 * invoked.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.ecauction.network.AucRetrofitServiceFactory

internal object RetrofitServiceFactoryProvider : () -> AucRetrofitServiceFactory by {
    AucRetrofitServiceFactory(ApiClient.httpClient.value)
}
