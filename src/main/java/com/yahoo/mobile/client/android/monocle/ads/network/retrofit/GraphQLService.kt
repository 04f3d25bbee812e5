/*
 * Retrofit interface with one suspending GET on the CMS endpoint; each argument is sent as the
 * query parameter named in its annotation, and the parsed ad data may be null.
 */
package com.yahoo.mobile.client.android.monocle.ads.network.retrofit

import com.yahoo.mobile.client.android.monocle.ads.model.gql.GqlSrpAdData
import retrofit2.http.GET
import retrofit2.http.Query

interface GraphQLService {

    @GET("app/auc/v1/cms")
    suspend fun getCmsSrpAd(
        @Query("property") property: String,
        @Query("ccode") ccode: String,
        @Query("service") service: String,
        @Query("dataKey") dataKey: String,
        @Query("moduleId") moduleId: String,
        @Query("includeDraft") includeDraft: Boolean,
    ): GqlSrpAdData?
}
