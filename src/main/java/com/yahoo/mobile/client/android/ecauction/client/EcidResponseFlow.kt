/*
 * Flow-collector extension that calls the service's ECID endpoint and emits the single Retrofit
 * response it returns.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.google.gson.JsonObject
import kotlinx.coroutines.flow.FlowCollector
import retrofit2.Response

internal suspend fun FlowCollector<Response<JsonObject>>.emitEcidResponse() =
    emit(ApiClient.getCapybaraService().getEcid())
