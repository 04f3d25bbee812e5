/*
 * Supplies a FeebeeService on demand by building one on the shared MonocleApiClient HTTP client.
 */
package com.yahoo.mobile.client.android.monocle.network

import com.yahoo.mobile.client.android.monocle.network.retrofit2.FeebeeService

internal object FeebeeServiceProvider : Function0<FeebeeService> {
    override fun invoke(): FeebeeService = MonocleRetrofitServiceBuilder(MonocleApiClient.httpClient).createFeebeeService()
}
