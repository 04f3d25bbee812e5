/*
 * Suspends on the wssid call of a CapybaraService obtained from ApiClient, then emits the Retrofit
 * response unchanged to the collecting flow.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.ecauction.network.retrofit.CapybaraService

import kotlinx.coroutines.flow.FlowCollector

import retrofit2.Response

internal suspend fun FlowCollector<Response<JsonObject>>.emitAccountWssid() {
    val capybaraService: CapybaraService = ApiClient.getCapybaraService(true, false)
    val wssidResponse = capybaraService.getWssid()
    emit(wssidResponse)
}
