package com.yahoo.mobile.client.android.ecstore.network

import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecstore.models.DsCampaign
import com.yahoo.mobile.client.android.ecstore.models.DsCampaignData
import com.yahoo.mobile.client.android.ecstore.models.DsCategories
import com.yahoo.mobile.client.android.ecstore.models.ECGroups
import com.yahoo.mobile.client.android.ecstore.models.ECSnapup
import com.yahoo.mobile.client.android.ecstore.models.ImageSearchCategories
import com.yahoo.mobile.client.android.ecstore.models.ImageSearchCategoriesData
import com.yahoo.mobile.client.android.ecstore.models.PromoteStoreBanners
import com.yahoo.mobile.client.android.ecstore.models.StoreCouponActivity
import com.yahoo.mobile.client.android.ecstore.models.StoreCouponActivityData
import com.yahoo.mobile.client.android.ecstore.models.StoresData
import com.yahoo.mobile.client.android.ecstore.network.retrofit.GraphQLApi
import com.yahoo.mobile.client.android.libs.ecmix.utils.join

class GraphQLRepository {
    // Fetches the discovery snapup payload from the GraphQL API, returning null for missing or failed responses
    suspend fun getDiscoverySnapup(): ECSnapup? {
        return try {
            val body = GraphQLBodyBuilder()
                .build()
            val data = getGraphQLApi().getDiscoverySnapup(body) as ECSnapup.SnapupData?
            data?.snapup
        } catch (e: Throwable) {
            null
        }
    }
    // Fetches banner promo content for the requested data key and module id, treating failures as missing banners
    suspend fun getDsBanners(dataKey: String, moduleId: String): PromoteStoreBanners? {
        return try {
            val body = GraphQLBodyBuilder()
                .add("dataKey", dataKey)
                .add("moduleId", moduleId)
                .build()

            // The inner return leaves the function directly with the API result, and a null
            // response is passed on unchanged.
            return getGraphQLApi().getDsBanners(body)
        } catch (e: Throwable) {
            null
        }
    }
    // Fetches store campaign metadata and returns the contained campaign payload or null when unavailable
    suspend fun getDsCampaign(): DsCampaign? {
        return try {
            val body = GraphQLBodyBuilder()
                .build()
            val data = getGraphQLApi().getDsCampaign(body) as DsCampaignData?
            data?.campaign
        } catch (e: Throwable) {
            null
        }
    }
    // Fetches category configuration and swallows load failures by returning null
    suspend fun getDsCategories(): DsCategories? {
        return try {
            val body = GraphQLBodyBuilder()
                .build()
            return getGraphQLApi().getDsCategories(body)
        } catch (e: Throwable) {
            null
        }
    }
    // Fetches backfilled chat store metadata and returns null when the backend request fails
    suspend fun getDsChatBackfillStores(): StoresData? {
        return try {
            // This call takes no body and no cookies, unlike the other requests.
            getGraphQLApi().getDsChatBackfillStores()
        } catch (e: Throwable) {
            null
        }
    }
    // Fetches e-coupon activity records for the provided store ids and optional filters, returning null on failure
    suspend fun getEcouponActivityList(
        ids: List<String>,
        activityStatus: String,
        property: String?,
        start: Int?,
        count: Int?
    ): List<StoreCouponActivity>? {
        return try {
            // Blank ids are dropped before joining, so the request never carries empty entries
            // between commas; an empty list yields an empty joined string, not a skipped call.
            val storeIds = join(ids.filter { it.isNotBlank() }, ",")
            val body = GraphQLBodyBuilder()
                .add("storeIds", storeIds)
                .add("activityStatus", activityStatus)
                .add("property", property)
                .add("start", start)
                .add("count", count)
                .build()
            // The coupon endpoint takes the signed-in account's cookies with the body; they are
            // read on each call, so a later login or logout is reflected in the next request.
            val cookies = StoAccountManager.getInstance().fullCookies
            // The cast to a nullable type lets a null response fall through to a null result,
            // while an object of another type throws and is caught below.
            val resp = getGraphQLApi().getAppEcouponActivityList(cookies, body) as StoreCouponActivityData?
            resp?.storeActivities
        } catch (e: Throwable) {
            null
        }
    }
    // Converts the provided parameter map into a GraphQL body, fetches group product data, and returns null for errors
    suspend fun getGroupProducts(params: Map<String, String>): ECGroups? {
        return try {
            val builder = GraphQLBodyBuilder()
            // Every map entry becomes a body field as given, so callers control the field names;
            // iteration follows the map's own order.
            for ((k, v) in params) {
                builder.add(k, v)
            }
            val body = builder.build()
            val data = getGraphQLApi().getGroupProducts(body) as ECGroups.ECGroupsData?
            data?.groups
        } catch (e: Throwable) {
            null
        }
    }
    // Fetches image-search category metadata from the GraphQL API, returning null if the response is missing or the call fails
    suspend fun getImageSearchCategories(): ImageSearchCategories? {
        return try {
            val data = getGraphQLApi().getImageSearchCategories() as ImageSearchCategoriesData?
            data?.imageSearchCategories
        } catch (e: Throwable) {
            null
        }
    }

}
