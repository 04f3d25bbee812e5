package com.yahoo.mobile.client.android.ecstore.network

import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.ecstore.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecstore.models.AddMyReviewResult
import com.yahoo.mobile.client.android.ecstore.models.BankPromotions
import com.yahoo.mobile.client.android.ecstore.models.BrowsedSubCategories
import com.yahoo.mobile.client.android.ecstore.models.CoBrandedCardPromotionsData
import com.yahoo.mobile.client.android.ecstore.models.MyReview
import com.yahoo.mobile.client.android.ecstore.models.PromoBrands
import com.yahoo.mobile.client.android.ecstore.models.StoreApiResponse
import com.yahoo.mobile.client.android.ecstore.network.retrofit.GraphQLApi
import com.yahoo.mobile.client.android.tripledots.model.TDSShortcut

/**
 * Review, reaction, cart, collection and promotion calls that go through the
 * GraphQL API and return their results, or null on failure, plus the shared
 * caches and lazily created services.
 */
object GraphQLRepository {

    /**
     * Services are created on first use, so loading this object does no network setup; a failure
     * inside getGraphQLService is rethrown on each access and, in the calls below, caught and
     * returned as null.
     */
    private val graphQLApiLazy: Lazy<GraphQLApi> = lazy {
        GraphQLServiceInstance.getGraphQLService(GraphQLApi::class.java)
    }

    private val gqlV2Lazy = lazy {
        GraphQLServiceInstance.getGraphQLServiceV2(GraphQLV2Api::class.java)
    }

    private val boothServiceLazy = lazy {
        YStoreBoothServiceInstance.getYStoreBoothService(YStoreBoothApi::class.java)
    }

    private val graphQLCrumbLazy = lazy {
        GraphQLCrumb()
    }

    /**
     * Every access goes through the lazy holder, so the first review, reaction, cart or promotion
     * call pays the service creation cost.
     */
    private val graphQLApi: GraphQLApi
        get() = graphQLApiLazy.value

    // ================ Reviews ================
    suspend fun addProductReview(productId: String, body: JsonObject): MyReview? {
        // Catching Throwable turns any failure, including network, parsing and service setup
        // errors, into a null result, so callers cannot tell a failed call from an empty response.
        return try {
            graphQLApi.addProductReview(productId, body)?.review
        } catch (ex: Throwable) { null }
    }

    suspend fun addStoreReview(storeId: String, body: JsonObject): StoreApiResponse<AddMyReviewResult>? {
        return try {
            graphQLApi.addStoreReview(storeId, body)
        } catch (ex: Throwable) { null }
    }

    // ================ Reaction ================
    suspend fun addReaction(targetId: String, body: JsonObject): String? {
        return try {
            // A null reaction or a reaction without an id yields null, the same as a thrown error.
            graphQLApi.addReaction(targetId, body)?.reaction?.id
        } catch (ex: Throwable) { null }
    }

    // ==================== Cart and collections ====================
    suspend fun batchInsertCartItem(cartId: String, body: JsonObject): StoreApiResponse<Any?>? {
        return try {
            graphQLApi.batchInsertCartItem(cartId, body)?.response
        } catch (ex: Throwable) { null }
    }

    suspend fun deleteStoreCollection(collectionId: String, body: JsonObject): StoreApiResponse<Any?>? {
        return try {
            graphQLApi.deleteStoreCollection(collectionId, body)?.response
        } catch (ex: Throwable) { null }
    }

    suspend fun deleteProductCollection(collectionId: String, body: JsonObject): StoreApiResponse<Any?>? {
        return try {
            graphQLApi.deleteProductCollection(collectionId, body)?.response
        } catch (ex: Throwable) { null }
    }

    // ==================== Promotions ====================
    suspend fun getBrandsPromo(): PromoBrands? {
        return try {
            // The body carries no fields, so the request depends only on what GraphQLBodyBuilder
            // adds by default.
            val body = GraphQLBodyBuilder().build()
            graphQLApi.getBrandsPromo(body)?.dsBrands
        } catch (ex: Throwable) { null }
    }

    // ==================== Subcategories ====================
    suspend fun getBrowsedSubCategories(categoryId: String?, depth: Int?, limit: Int?): BrowsedSubCategories? {
        return try {
            // depth and limit may be null; how a null value is written into the body is up to
            // GraphQLBodyBuilder.add.
            val body = GraphQLBodyBuilder()
                .add("categoryLevel", depth)
                .add("count", limit)
                .build()
            graphQLApi.getBrowsedSubCategories(categoryId, body)
        } catch (ex: Throwable) { null }
    }

    /**
     * These caches live as long as the process, because they belong to a singleton.
     */
    private var cachedBankPromotions: BankPromotions? = null

    private var cachedCardPromoData: CoBrandedCardPromotionsData? = null

    private var cachedChatShortcuts: List<TDSShortcut>? = null
}
