/*
 * Zero-argument initializer creating a CapybaraService without a cookie, leaving the factory's
 * other options at their defaults.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.ecauction.network.retrofit.CapybaraService

private object CapybaraServiceInit : Function0<CapybaraService> {
    override fun invoke(): CapybaraService =
        ApiClient.retrofitServiceFactory.value.createCapybaraService(withCookie = false)
}
