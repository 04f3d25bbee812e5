/*
 * Zero-argument initializer creating a CapybaraService with expiry interceptors switched off,
 * keeping the factory's default cookie setting.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.ecauction.network.retrofit.CapybaraService

private object CapybaraWithCookieOnlyServiceInit : Function0<CapybaraService> {
    override fun invoke(): CapybaraService =
        ApiClient.retrofitServiceFactory.value.createCapybaraService(withExpiryInterceptors = false)
}
