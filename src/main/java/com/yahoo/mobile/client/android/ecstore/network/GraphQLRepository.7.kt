package com.yahoo.mobile.client.android.ecstore.network

import androidx.annotation.IntRange
import com.yahoo.mobile.client.android.ecstore.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.models.Freebies
import com.yahoo.mobile.client.android.ecstore.models.MyReviews
import com.yahoo.mobile.client.android.ecstore.models.ProductQna
import com.yahoo.mobile.client.android.ecstore.models.ProfileInfo
import com.yahoo.mobile.client.android.ecstore.models.PromotionDetail
import com.yahoo.mobile.client.android.ecstore.models.PromotionProducts
import com.yahoo.mobile.client.android.ecstore.network.retrofit.GraphQLApi

// Suspend functions that load freebies, Q&A, reviews, products, profile info and
// promotions from the GraphQL API; any failure yields null.
class GraphQLRepository {

    /**
     * runCatching turns any thrown error, including a network or parse failure, into null, so
     * callers cannot tell a failure from an empty result.
     */
    suspend fun getProductFreebies(productIds: String, property: String): Freebies? =
        kotlin.runCatching {
            val body = GraphQLBodyBuilder()
                .add("productIds", productIds)
                .add("property", property)
                .build()
            getGraphQLApi().getProductFreebies(body)
        }.getOrNull()


    suspend fun getProductQna(
        storeId: String,
        productId: String,
        sortOrder: String?,
        @IntRange(from = 1) start: Int?,
        @IntRange(to = 500) count: Int?
    ): ProductQna? =
        kotlin.runCatching {
            val body = GraphQLBodyBuilder()
                .add("productId", productId)
                .add("sortOrder", sortOrder)
                .add("start", start)
                .add("count", count)
                .build()
            // A null response and a response without productQna both give null, the same as a
            // failed call.
            getGraphQLApi().getProductQna(storeId, body)?.productQna
        }.getOrNull()


    suspend fun getProductReview(
        productId: String,
        params: Map<String, String>
    ): MyReviews? =
        kotlin.runCatching {
            val body = GraphQLBodyBuilder().apply {
                // Every entry of params is sent as a body field under its own key, so the caller
                // chooses the field names and an empty map sends an empty body.
                params.entries.forEach { (key, value) ->
                    add(key, value)
                }
            }.build()
            getGraphQLApi().getProductReview(productId, body)?.result?.reviews
        }.getOrNull()


    /**
     * Always queries with property "mall"; use getProductFreebies-style parameters if another
     * property is needed.
     */
    suspend fun getProducts(productIds: String): List<ECProduct>? =
        kotlin.runCatching {
            val body = GraphQLBodyBuilder()
                .add("productIds", productIds)
                .add("property", "mall")
                .build()
            getGraphQLApi().getProducts(body)?.product
        }.getOrNull()


    /**
     * Sends only the profile id with no body, and returns the response object itself rather than a
     * field of it.
     */
    suspend fun getProfileInfo(profileId: String): ProfileInfo? =
        kotlin.runCatching {
            getGraphQLApi().getProfileInfo(profileId)
        }.getOrNull()


    suspend fun getPromotionDetail(storeId: String, promotionId: String): PromotionDetail? =
        kotlin.runCatching {
            val body = GraphQLBodyBuilder()
                .add("storeId", storeId)
                .add("promotionId", promotionId)
                .build()
            getGraphQLApi().getStorePromotionDetail(body)?.promotion
        }.getOrNull()


    suspend fun getPromotionProducts(
        storeIds: String,
        promotionId: String,
        categoryIds: String?,
        sortBy: String?,
        sortOrder: String?,
        start: Int?,
        count: Int?
    ): PromotionProducts? =
        kotlin.runCatching {
            // Nullable filters and paging values are passed to the builder as they are; how a null
            // is written is up to GraphQLBodyBuilder.
            val body = GraphQLBodyBuilder()
                .add("storeIds", storeIds)
                .add("promotionId", promotionId)
                .add("categoryIds", categoryIds)
                .add("sortBy", sortBy)
                .add("sortOrder", sortOrder)
                .add("start", start)
                .add("count", count)
                .build()
            getGraphQLApi().getPromotionProducts(body)?.result?.products
        }.getOrNull()

}
