package com.yahoo.mobile.client.android.ecstore.network

import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecstore.models.Carts
import com.yahoo.mobile.client.android.ecstore.models.CartsData
import com.yahoo.mobile.client.android.ecstore.models.Category
import com.yahoo.mobile.client.android.ecstore.models.CategoryData
import com.yahoo.mobile.client.android.ecstore.models.ChatShortcutsData
import com.yahoo.mobile.client.android.ecstore.models.CheckInPoints
import com.yahoo.mobile.client.android.ecstore.models.CheckInPointsData
import com.yahoo.mobile.client.android.ecstore.models.CoBrandedCardPromotionsData
import com.yahoo.mobile.client.android.ecstore.models.Coupons
import com.yahoo.mobile.client.android.ecstore.models.CouponsData
import com.yahoo.mobile.client.android.ecstore.models.CoverImage
import com.yahoo.mobile.client.android.ecstore.models.CoverImageData
import com.yahoo.mobile.client.android.ecstore.models.DiscoveryStreamEntries
import com.yahoo.mobile.client.android.ecstore.models.DiscoveryStreamEntriesData
import com.yahoo.mobile.client.android.ecstore.network.retrofit.GraphQLApi
import com.yahoo.mobile.client.android.tripledots.model.TDSShortcut

/**
 * Repository for STO backend GraphQL APIs.
 */
class GraphQLRepository {

    companion object {
        private var cachedCardPromoData: CoBrandedCardPromotionsData? = null
        private var cachedChatShortcuts: List<TDSShortcut>? = null
    }

    /* STO Co-branded card services APIs */

    suspend fun getCardPromoData(): CoBrandedCardPromotionsData? {
        // Shared by every instance because the cache lives in the companion object. A null
        // response leaves the cache empty, so the next call fetches again.
        cachedCardPromoData?.let {
            return it
        } ?: run {
            val body = GraphQLBodyBuilder().build()

            // There is no runCatching here, unlike the other calls, so a failing request throws to
            // the caller.
            return getGraphQLApi().getCoBrandedCardPromotions(body).also { data ->
                cachedCardPromoData = data
            }
        }
    }

    suspend fun getCarts(context: String): Carts? {
        // runCatching is inline, so the inner return leaves the function with the value. Any
        // exception thrown before that return is caught, and getOrNull turns it into null.
        return runCatching {
            val data: CartsData? = getGraphQLApi().getCartListCount(
                context
            )
            return data?.carts
        }.getOrNull()
    }

    suspend fun getCategory(categoryId: String): Category? {
        return runCatching {
            val body = GraphQLBodyBuilder()
                .add("id", categoryId)
                .build()
            val data: CategoryData? = getGraphQLApi().getCategory(body)
            return data?.category
        }.getOrNull()
    }

    suspend fun getChatShortcuts(): List<TDSShortcut>? {
        return runCatching {
            // An empty list is cached and never refetched. A null result is not kept, so it is
            // retried on the next call.
            cachedChatShortcuts ?: run {
                val data = getGraphQLApi().getChatShortcuts()
                // Each server shortcut is wrapped in a TDSShortcut before caching, so later
                // callers get the converted list.
                data?.shortcuts?.map { TDSShortcut(it) }.also {
                    cachedChatShortcuts = it
                }
            }
        }.getOrNull()
    }

    suspend fun getCheckInPoints(
        context: String,
        dataKey: String,
        property: String,
        insert: String?
    ): CheckInPoints? {
        return runCatching {
            val body = GraphQLBodyBuilder()
                .add("dataKey", dataKey)
                .add("property", property)
                .add("insert", insert)
                .build()
            val data: CheckInPointsData? = getGraphQLApi().getCheckInPoints(context, body)
            // The timestamps are sorted in place on the returned object before the caller sees it.
            return data?.checkIn?.apply {
                sortValidTimestamps()
            }
        }.getOrNull()
    }

    suspend fun getCoupons(
        filter: String,
        start: Int,
        size: Int,
        property: String?
    ): Coupons? {
        return runCatching {
            val body = GraphQLBodyBuilder()
                .add("stageFilter", filter)
                .add("start", start)
                .add("count", size)
                .add("property", property)
                .build()
            // Coupons belong to the user, so this is the only request here that sends the
            // account's full cookies.
            val cookie = StoAccountManager.getInstance().getFullCookies()
            val data: CouponsData? = getGraphQLApi().getCoupons(cookie, body)
            return data?.myCoupons
        }.getOrNull()
    }

    /**
     * The caller builds the request body, so no GraphQLBodyBuilder is used here.
     */
    suspend fun getCoverImage(body: JsonObject): CoverImage? {
        return runCatching {
            val data: CoverImageData? = getGraphQLApi().getCoverImage(body)
            return data?.coverImage
        }.getOrNull()
    }

    suspend fun getDiscoveryEntries(
        enableBackgroundImg: String?,
        unlockMaxEntryNum: String?
    ): DiscoveryStreamEntries? {
        return runCatching {
            val body = GraphQLBodyBuilder()
                .add("enableBackgroundImg", enableBackgroundImg)
                .add("unlockMaxEntryNum", unlockMaxEntryNum)
                .build()
            val data: DiscoveryStreamEntriesData? = getGraphQLApi().getDiscoveryEntries(body)
            return data?.entries
        }.getOrNull()
    }

}
