/*
 * Declares suspend lookups in the tw_auction2_basic category tree: one node, several nodes, a
 * node's path and its children, each wrapped in NevecCategoryData.
 */
package com.yahoo.mobile.client.android.ecauction.network.retrofit

import com.yahoo.mobile.client.android.ecauction.models.NevecCategory
import com.yahoo.mobile.client.android.ecauction.models.NevecCategoryData

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

internal interface NevecCategoryEgsService {

    @GET("v1/egs/category/node/get_node/tw_auction2_basic/{categoryId}")
    suspend fun getNode(
        @Path("categoryId") categoryId: String
    ): NevecCategoryData<NevecCategory>

    /**
     * All ids travel in one cat_ids query string that the caller must format; the reply maps each
     * key to its category.
     */
    @GET("v1/egs/category/node/get_nodes/tw_auction2_basic")
    suspend fun getNodes(
        @Query("cat_ids") categoryIds: String
    ): NevecCategoryData<Map<String, NevecCategory>>

    @GET("v2/egs/category/node/get_path/tw_auction2_basic/{categoryId}")
    suspend fun getPath(
        @Path("categoryId") categoryId: String
    ): NevecCategoryData<List<NevecCategory>>

    @GET("v2/egs/category/node/get_children/tw_auction2_basic/{categoryId}")
    suspend fun getSubCategories(
        @Path("categoryId") categoryId: String
    ): NevecCategoryData<List<NevecCategory>>
}
