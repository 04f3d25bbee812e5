/*
 * Zero-argument initializer creating a CapybaraService with every factory option left at its
 * default value.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.ecauction.network.retrofit.CapybaraService

private object CapybaraWithCookieServiceInit : Function0<CapybaraService> {
    override fun invoke(): CapybaraService =
        ApiClient.retrofitServiceFactory.value.createCapybaraService()
}
