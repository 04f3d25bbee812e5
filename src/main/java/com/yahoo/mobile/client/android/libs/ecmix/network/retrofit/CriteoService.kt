/*
 * Retrofit declaration of a single POST endpoint that sends a JSON event body with a mappingId
 * query parameter.
 */
package com.yahoo.mobile.client.android.libs.ecmix.network.retrofit

import com.google.gson.JsonObject
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

internal interface CriteoService {

    @POST("/s2sapp/event")
    suspend fun sendEvent(@Query("mappingId") mappingId: String, @Body body: JsonObject): Response<ResponseBody>

}
