/*
 * Declares suspend calls for the maintenance schedule, the second-login challenge status and
 * posting a bid on a listing.
 */
package com.yahoo.mobile.client.android.ecauction.network.retrofit

import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.ecauction.models.ECPostResponseBase
import com.yahoo.mobile.client.android.ecauction.models.SecondLoginChallengeResult
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperMaintenanceSchedule

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

internal interface MAPIService {

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path on
     * the base URL; the challenge-status call has none and stays relative.
     */
    @GET("/v1/announcement")
    suspend fun getMaintenance(): ECSuperMaintenanceSchedule

    @GET("v1/tns/Check2SV2LCStatus")
    suspend fun getSecondLoginChallengeResult(): SecondLoginChallengeResult

    @POST("/v1/listings/{listingId}/bids")
    suspend fun postBid(@Path("listingId") listingId: String, @Body body: JsonObject): ECPostResponseBase
}
