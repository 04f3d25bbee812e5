package com.yahoo.mobile.client.android.monocle.network.retrofit2

import com.yahoo.mobile.client.android.monocle.model.prism.PrismResult
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * Recommendation service, version 1. The base URL ends in ".../api/prism/v1/".
 */
interface PrismService {
    /**
     * Items recommended for [itemId]; args carry property, model ("img" or "vv"), paging and
     * format.
     */
    @GET("items/{itemId}/recommendations")
    fun getRecommendedItemsByItem(
        @Path("itemId") itemId: String,
        @QueryMap args: Map<String, String>
    ): Call<PrismResult>
}
