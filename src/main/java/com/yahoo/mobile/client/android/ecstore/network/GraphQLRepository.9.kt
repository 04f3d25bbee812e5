package com.yahoo.mobile.client.android.ecstore.network

import com.yahoo.mobile.client.android.ecstore.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecstore.models.DiggerFeeds
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.ECStoreCategory
import com.yahoo.mobile.client.android.ecstore.models.StoreCollections
import com.yahoo.mobile.client.android.ecstore.models.StoreCrumb

// Suspend functions that fetch store feeds, categories, city districts, collections and crumbs,
// each returning its parsed result or null on failure.
class GraphQLRepository {
    /**
     * Any exception, including a network or parse failure, is caught by runCatching and becomes
     * null, so null means either failure or an absent feeds field.
     */
    suspend fun getStoreAppFeed(nid: String, params: Map<String, String>): DiggerFeeds? =
        runCatching {
            GraphQLBodyBuilder().apply {
                // Every map entry becomes a body field; an empty map still sends a built body with
                // no fields.
                params.forEach { add(it.key, it.value) }
            }.build().let { body ->
                getGraphQLApi().getStoreAppFeed(nid, body)?.feeds
            }
        }.getOrNull()

    suspend fun getStoreAppMyFeed(uuid: String, params: Map<String, String>): DiggerFeeds? =
        runCatching {
            GraphQLBodyBuilder().apply {
                params.forEach { add(it.key, it.value) }
            }.build().let { body ->
                getGraphQLApi().getStoreAppMyFeed(uuid, body)?.feeds
            }
        }.getOrNull()

    suspend fun getStoreCategory(sid: String, cid: String): ECStoreCategory? = runCatching {
        GraphQLBodyBuilder()
            .add("sid", sid)
            .add("cid", cid)
            .build().let { body -> getGraphQLApi().getStoreCategory(body)?.storeCategory }
    }.getOrNull()

    suspend fun getStoreCityDistrictCollection(ccode: String?): ECCityDistrictCollection? =
        runCatching {
            GraphQLBodyBuilder().add("ccode", ccode).build().let { body ->
                getGraphQLApi().getCityDistrictCollection(body)?.zipcode?.apply {
                    // Both map setters run on the parsed zipcode object before it is returned, so
                    // callers never see it with unset maps.
                    setDistrictMap()
                    setCityMap()
                    // Cities are re-sorted by code after both maps are built, so the maps come
                    // from the order returned by the server.
                    cities = cities?.sortedBy { it.code }
                }
            }
        }.getOrNull()

    suspend fun getStoreCollections(
        ccode: String,
        start: Int?,
        count: Int?,
        showPromotionCount: String?
    ): StoreCollections? = runCatching {
        // This full variant goes through getGqlV2 and unwraps data, whereas the lite variant uses
        // getGraphQLApi and omits showPromotionCount.
        GraphQLBodyBuilder()
            .add("start", start)
            .add("count", count)
            .add("showPromotionCount", showPromotionCount)
            .build().let { body -> getGqlV2().getAppStoreCollections(ccode, body)?.data?.collections }
    }.getOrNull()

    suspend fun getStoreCollectionsLite(
        ccode: String,
        start: Int?,
        count: Int?
    ): StoreCollections? = runCatching {
        GraphQLBodyBuilder()
            .add("start", start)
            .add("count", count)
            .build().let { body -> getGraphQLApi().getStoreCollections(ccode, body)?.collections }
    }.getOrNull()

    /* Crumb */
    suspend fun getStoreCrumb(ccode: String): StoreCrumb? =
        runCatching {
            // No body is built here; only ccode is passed to the crumb API.
            getGraphQLCrumb().getStoreCrumb(ccode)
        }.getOrNull()
}
