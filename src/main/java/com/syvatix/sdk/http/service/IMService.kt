/*
 * Retrofit API that posts a map body to /rest and names the operation in the Command header.
 */
package com.syvatix.sdk.http.service

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface IMService {

    @POST("/rest")
    fun request(@Header("Command") command: String, @Body data: Map<String, Any>):Call<Map<String, Any>>
}
