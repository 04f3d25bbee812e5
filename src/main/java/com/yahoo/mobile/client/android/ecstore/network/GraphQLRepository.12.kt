package com.yahoo.mobile.client.android.ecstore.network

import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecstore.models.ECProducts
import com.yahoo.mobile.client.android.ecstore.models.InsertCollectionResult
import com.yahoo.mobile.client.android.ecstore.models.StoreApiResponse
import com.yahoo.mobile.client.android.ecstore.models.StoreCoupons
import com.yahoo.mobile.client.android.ecstore.models.YDHTResult
import com.yahoo.mobile.client.android.ecstore.network.retrofit.GraphQLApi
import com.yahoo.mobile.client.android.ecstore.network.retrofit.GraphQLApiV2
import com.yahoo.mobile.client.android.ecstore.network.retrofit.GraphQLCrumb
import com.yahoo.mobile.client.android.ecstore.network.retrofit.StoBoothApi

/**
 * Every call here returns null on any failure instead of throwing, so each caller must treat null
 * as both "no data" and "request failed".
 */
object GraphQLRepository {

    /**
     * Each service is created on first use by its factory, so a repository method that is never
     * called never builds its API.
     */
    private val graphQLApi: GraphQLApi by lazy(graphQLApiFactory)

    private val gqlV2: GraphQLApiV2 by lazy(gqlV2Factory)

    private val boothService: StoBoothApi by lazy(boothServiceFactory)

    private val graphQLCrumb: GraphQLCrumb by lazy(graphQLCrumbFactory)

    suspend fun insertStoreCollection(imuuid: String, header: JsonObject): StoreApiResponse<InsertCollectionResult>? =
            try {
                // Any Throwable from the call, including a cancellation of the calling coroutine,
                // ends as null, so callers cannot tell a failed request from a missing response.
                graphQLApi.insertStoreCollection(imuuid, header)?.response
            } catch (t: Throwable) {
                null
            }

    /**
     * Insert YDHT
     */
    suspend fun insertYDHTLog(ydData: String): YDHTResult? = try {
        val body = GraphQLBodyBuilder()
                .add("insert", true)
                .add("data", ydData)
                .build()
        // Cookies are read at call time, so the request carries whatever session the account
        // manager holds at that moment.
        val cookies = StoAccountManager.getInstance().getFullCookies()
        graphQLApi.insertYDHTLog(cookies, body)
    } catch (t: Throwable) {
        null
    }

    /**
     * Receive Coupon, last param is nullable
     */
    suspend fun receiveCoupon(header: String, secretKey: String, property: String?): StoreApiResponse<Any>? = try {
        val body = GraphQLBodyBuilder()
                .add("secretKey", secretKey)
                .add("property", property)
                .build()
        graphQLApi.receiveCoupon(header, body)
    } catch (t: Throwable) {
        null
    }

    suspend fun searchProducts(query: Map<String, String>): ECProducts? = try {
        val builder = GraphQLBodyBuilder()
        // Every map entry becomes a body field under its own key, so callers choose the field
        // names; an empty map sends a body with no fields.
        for (entry in query.entries) {
            builder.add(entry.key, entry.value)
        }
        graphQLApi.searchProducts(builder.build())?.result?.products
    } catch (t: Throwable) {
        null
    }

    suspend fun searchProductsByProductIds(productIds: String): ECProducts? = try {
        val body = GraphQLBodyBuilder()
                .add("productIds", productIds)
                .build()
        graphQLApi.searchProductsByProductIds(body)?.result?.products
    } catch (t: Throwable) {
        null
    }

    suspend fun searchProductsStream(query: Map<String, String>): ECProducts? = try {
        val builder = GraphQLBodyBuilder()
        for (entry in query.entries) {
            builder.add(entry.key, entry.value)
        }
        graphQLApi.searchProductsStream(builder.build())?.result?.products
    } catch (t: Throwable) {
        null
    }

    suspend fun getEcouponActivityList(sid: String, activityStatus: String, property: String?, start: Int?, count: Int?): StoreCoupons? = try {
        val body = GraphQLBodyBuilder()
                .add("sid", sid)
                .add("activityStatus", activityStatus)
                .add("property", property)
                .add("start", start)
                .add("count", count)
                .build()
        val cookies = StoAccountManager.getInstance().getFullCookies()
        graphQLApi.getStoreEcouponActivityList(cookies, body)?.storeCoupons
    } catch (t: Throwable) {
        null
    }
}
