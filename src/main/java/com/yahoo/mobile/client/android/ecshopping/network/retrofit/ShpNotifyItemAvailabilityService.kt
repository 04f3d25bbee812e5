/*
 * Declares one Retrofit suspend POST that sends a JSON product list to the wish list of the given
 * type, with the cookie header and withNotify sent as true or false.
 */
package com.yahoo.mobile.client.android.ecshopping.network.retrofit

import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpResult
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The result type is non-null, so Retrofit throws instead of returning null when the response body
 * is empty.
 */
interface ShpNotifyItemAvailabilityService {

    /**
     * Insert a list of product into wish list
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/v1/wishlist/{type}")
    suspend fun insertIntoWishList(
        @Header("Cookie") cookie: String?,
        @Path("type") type: String,
        @Query("withNotify") withNotify: Boolean,
        @Body products: JsonObject
    ): ShpResult
}
