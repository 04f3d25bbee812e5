/*
 * Declares the Retrofit call for version 2 item recommendations, which are parsed into
 * PrismResultV2.
 */
package com.yahoo.mobile.client.android.monocle.network.retrofit2

import com.yahoo.mobile.client.android.monocle.model.prism.PrismResultV2
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * Recommendation service, version 2. The base URL ends in ".../api/prism/v2/".
 */
interface PrismServiceV2 {
    /**
     * The item id fills the path segment and each args entry becomes a query parameter.
     */
    @GET("items/{itemId}/recommendations")
    fun getRecommendedItems(
        @Path("itemId") itemId: String,
        @QueryMap args: Map<String, String>
    ): Call<PrismResultV2>
}
