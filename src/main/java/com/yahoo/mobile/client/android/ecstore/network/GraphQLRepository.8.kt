package com.yahoo.mobile.client.android.ecstore.network

import com.yahoo.mobile.client.android.ecstore.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecstore.models.CartOrderItem
import com.yahoo.mobile.client.android.ecstore.models.CouponFeeds
import com.yahoo.mobile.client.android.ecstore.models.ECReckonResult
import com.yahoo.mobile.client.android.ecstore.models.ECRelatedStoreCollection
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.RecommendedPromoteBanners
import com.yahoo.mobile.client.android.ecstore.models.ShoppingNotesData
import com.yahoo.mobile.client.android.ecstore.models.SidebarAds

// Suspend calls that fetch reckon results, coupon feeds, recommendations,
// review items, shopping notes, sidebar ads and stores through GraphQLApi.
// Each call returns null when the request fails.
object GraphQLRepository {

    suspend fun getReckonByPromotion(storeId: String,
                                     promotionId: String,
                                     productIds: String,
                                     specIds: String,
                                     quantities: String): ECReckonResult? {
        return try {
            val params = GraphQLBodyBuilder()
                .add("storeId", storeId)
                .add("promotionId", promotionId)
                .add("productIds", productIds)
                .add("specIds", specIds)
                .add("quantities", quantities)
                .build()

            // A result without a reckon result counts as no result
            val result = getGraphQLApi().getReckonByPromotions(params)?.run {
                // The inner result is the response's own field, shadowing the local being
                // declared.
                result?.let {
                    if (it.reckonResult != null) it else null
                }
            }
            // Runs only when a result with a reckon result came back, so callers get the
            // reached-deals state already set.
            result?.setIsReachedDeals()
            result
        } catch (ignore: Throwable) {
            null
        }
    }

    /**
     * A null maxCount is handed to the builder as null; how it is encoded is up to
     * GraphQLBodyBuilder.
     */
    suspend fun getRecommendedEcouponFeed(language: String, maxCount: Int?): CouponFeeds? {
        return try {
            val params = GraphQLBodyBuilder()
                .add("maxCount", maxCount)
                .build()

            getGraphQLApi().getRecommendedEcouponFeed(language, params)?.run {
                val result = result
                result
            }
        } catch (ignore: Throwable) {
            null
        }
    }

    /**
     * count.toString() turns a null count into the text "null", so this request always sends a
     * count value, unlike the other calls that pass the Int? as is.
     */
    suspend fun getRecommendedL2ByUser(language: String, count: Int?): RecommendedPromoteBanners? {
        return try {
            val params = GraphQLBodyBuilder()
                .add("count", count.toString())
                .build()

            getGraphQLApi().getRecommendedL2ByUser(language, params)
        } catch (ignore: Throwable) {
            null
        }
    }

    suspend fun getRecommendedStoresByStore(language: String, storeId: String, count: Int?): ECRelatedStoreCollection? {
        return try {
            val params = GraphQLBodyBuilder()
                .add("storeId", storeId)
                .add("count", count)
                .build()

            getGraphQLApi().getRecommendedStoresByStore(language, params)
        } catch (ignore: Throwable) {
            null
        }
    }

    /**
     * Every entry in paths becomes one body parameter under its own key; an empty map sends a body
     * with no parameters.
     */
    suspend fun getReviewItemsByOrder(language: String, paths: Map<String, String>): List<CartOrderItem>? {
        return try {
            val params = GraphQLBodyBuilder()

            paths.forEach {
                params.add(it.key, it.value)
            }

            getGraphQLApi().getReviewItemsByOrder(language, params.build())?.run {
                items
            }
        } catch (ignore: Throwable) {
            null
        }
    }

    suspend fun getShoppingNotes(sid: String): ShoppingNotesData? {
        return try {
            val params = GraphQLBodyBuilder()
                .add("sid", sid)
                .build()

            getGraphQLApi().getShoppingNotes(params)
        } catch (ignore: Throwable) {
            null
        }
    }

    /**
     * Sends a body with no parameters and unwraps only the sidebarAds field, so a response without
     * it yields null.
     */
    suspend fun getSidebarAds(): SidebarAds? {
        return try {
            val params = GraphQLBodyBuilder()
                .build()

            getGraphQLApi().getSidebarAds(params)?.sidebarAds
        } catch (ignore: Throwable) {
            null
        }
    }

    /**
     * Returns only the store field; a response without it gives null, the same as a failed
     * request.
     */
    suspend fun getStore(sid: String): ECStore? {
        return try {
            val params = GraphQLBodyBuilder()
                .add("sid", sid)
                .build()

            getGraphQLApi().getStore(params)?.store
        } catch (ignore: Throwable) {
            null
        }
    }

}
