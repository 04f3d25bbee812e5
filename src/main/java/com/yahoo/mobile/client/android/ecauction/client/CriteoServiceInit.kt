/*
 * Zero-argument initializer that asks the shared service factory for a CriteoService.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.libs.ecmix.network.retrofit.CriteoService

private object CriteoServiceInit : Function0<CriteoService> {
    override fun invoke(): CriteoService = ApiClient.retrofitServiceFactory.value.createCriteoService()
}
