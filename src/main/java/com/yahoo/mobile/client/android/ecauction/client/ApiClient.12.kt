package com.yahoo.mobile.client.android.ecauction.client

import androidx.annotation.IntRange
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.models.AucBatchResult
import com.yahoo.mobile.client.android.ecauction.models.AucFollowing
import com.yahoo.mobile.client.android.ecauction.models.AucFollowingQueryParameter
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.ECLiveCategories
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListings
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRegStatus
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRooms
import com.yahoo.mobile.client.android.ecauction.models.FreeAdvertisementTables
import com.yahoo.mobile.client.android.ecauction.util.SearchConditionDataHelper
import com.yahoo.mobile.client.android.monocle.criteria.MNCExtraCriteria
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.network.MNCDefaultSrpDataSource
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter
import io.privobex.android.sdk.authentication.identity.Identity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Calls that fetch auction items, live hosts, rooms and listings, and in-booth search results
 * from the network services.
 */
@Suppress("TooManyFunctions")
object ApiClient {
    suspend fun getFollowing(
        offset: Int,
        @IntRange(from = 20, to = 100) limit: Int,
        sortBy: AucFollowingQueryParameter.SortBy?,
        type: AucFollowingQueryParameter.Type?
    ): AucFollowing = getCapybaraService().getFollowing(offset, limit, sortBy, type)

    suspend fun getFreeAdvertisementTable(): FreeAdvertisementTables {
        return getPublicAPIService().getFreeAdvertisementTable()
    }

    suspend fun getHighlightItems(sellerId: String, spaceId: String): List<MNCProduct> {
        // Always requests 12 products in recommended order.
        val url = mapOf(
            "storeId" to sellerId,
            "spaceId" to spaceId,
            "hits" to "12",
            "sort" to "recommended"
        )

        val responseBody = getUtherService().getInStoreProductsByIds(url)

        // Parsing runs on the IO dispatcher, off the caller's thread.
        return withContext(Dispatchers.IO) {
            parseHighlightItems(responseBody)
        }
    }

    suspend fun getItemInformation(
        id: String,
        isCriticalRead: Boolean,
        isForUpdate: Boolean?
    ): AucListingItem = getCapybaraService().getItemInformation(
        id, isCriticalRead, isForUpdate
    )

    suspend fun getItems(ids: List<String>, isCriticalRead: Boolean): List<AucBatchResult<AucListingItem>> {
        // The ids are sent as one comma-separated value, e.g. ["a", "b"] becomes "a,b".
        return getCapybaraService().getItems(ids.joinToString(","), isCriticalRead)
    }

    suspend fun getInBoothRelatedListings(
        sellerEcId: String,
        hashTags: List<String>,
        spaceId: String,
    ): MNCSearchResult? = suspendCancellableCoroutine { continuation ->

        val mncSearchConditionData = SearchConditionDataHelper.newInstance().apply {
            keyword = composeHashTagsToQueryArgument(hashTags)
            backfill = 1
            seller = MNCSeller.buildSeller(sellerSpec(sellerEcId))
            extraCriteria = MNCExtraCriteria().apply {
                put("searchChain", "auction")
                put("spaceId", BOOTH_RELATED_LISTINGS_SPACE_ID.toString())
                put("offset", "0")
                // Asks for a single page of 7 results starting at 0.
                put("hits", "7")
                put("ad", "0")
                put("advsearch", "1")
            }
        }

        // Default filters are applied first, then the UI filter is updated on top of them. The
        // spaceId argument is set on the condition, separate from the constant space id in the
        // extra criteria.
        mncSearchConditionData.apply {
            applyDefaultFilterSet()
            filterSet.updateFilter(MNCUiFilter.buildUiFilter(uiFilterSpec()))
            this.spaceId = spaceId
        }

        val inBoothListingsCancellable = MNCDefaultSrpDataSource().load(
            mncSearchConditionData,
            searchCallback(continuation)
        )
        // Cancelling the coroutine cancels the running search load, so no result is delivered
        // after cancellation.
        continuation.invokeOnCancellation(cancelHandler(inBoothListingsCancellable))
    }

    @Throws(ApiRequestException::class)
    suspend fun getLiveHost(hostID: String): ECLiveHost {
        val response = getPublicAPIService().getLiveHost(hostID)

        val hostBody = response.body()
        // A success status with a null body also throws, so callers always get a non-null host.
        if (response.isSuccessful && hostBody != null) {
            return hostBody
        } else {
            throw ApiRequestException(response.getErrors())
        }
    }

    suspend fun getLiveIdentity(): Identity? {
        // Any exception from Identity.create() is printed and turned into null, so callers must
        // handle a null identity.
        return withContext(Dispatchers.IO) {
            try {
                Identity.create()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    suspend fun getLiveRegStatus(userId: String): ECLiveRegStatus {
        return getPublicAPIService().getLiveRegStatusV2(userId)
    }

    suspend fun getLiveRoom(roomId: String): ECLiveRoom {
        val response = getPublicAPIService().getLiveRoom(roomId)

        val roomBody = response.body()
        if (response.isSuccessful && roomBody != null) {
            return roomBody
        } else {
            throw ApiRequestException(response.getErrors())
        }
    }

    suspend fun getLiveRoomList(
        hostId: String? = null,
        status: String? = null,
        promo: List<String>? = null,
        beginTsFrom: String? = null,
        beginTsTo: String? = null,
        offset: Int = 0,
        limit: Int = 0,
        excludeFields: String? = "studio",
        sortBy: String? = null,
        fields: String? = null,
        appListingId: String? = null,
        liveCategoryId: Int = 0,
    ): ECLiveRooms {
        // Both ends are joined into one "from-to" value, e.g. "100" and "200" give "100-200". When
        // both are null or empty, the range is left out.
        val beginTs = if (!beginTsFrom.isNullOrEmpty() || !beginTsTo.isNullOrEmpty()) {
            "${beginTsFrom}-$beginTsTo"
        } else {
            null
        }
        // Empty strings, empty lists and non-positive numbers all become null, so those filters
        // are left out of the request. The sort key gets a leading "-", e.g. "beginTs" becomes
        // "-beginTs".
        return getPublicAPIService().getLiveRooms(
            hostId = hostId?.ifEmpty { null },
            status = status?.ifEmpty { null },
            promo = promo?.takeIf { it.isNotEmpty() }?.joinToString(","),
            beginTs = beginTs,
            sort = sortBy?.ifEmpty { null }?.let { "-$it" },
            include = fields?.ifEmpty { null },
            categoryId = liveCategoryId.takeIf { it > 0 },
            listingId = appListingId?.ifEmpty { null },
            offset = offset.takeIf { it > 0 },
            limit = limit.takeIf { it > 0 },
            excludeFields = excludeFields
        )
    }

    suspend fun getLiveRoomListing(roomId: String, listingId: String): ECLiveListing {
        val response = getPublicAPIService().getLiveRoomListings(roomId, listingId)

        val listingsBody = response.body()
        // A successful response still counts as a failure when it has no listings. Only the first
        // listing is returned.
        if (response.isSuccessful && !listingsBody?.listings.isNullOrEmpty()) {
            return listingsBody!!.listings!!.first()
        } else {
            throw ApiRequestException(response.getErrors())
        }
    }

    suspend fun getLiveRoomListings(roomId: String): ECLiveListings {
        val response = getPublicAPIService().getLiveRoomListings(roomId)

        if (!response.isSuccessful) {
            throw ApiRequestException(response.getErrors())
        }
        // Unlike the single-listing call, a successful response with no body gives an empty
        // ECLiveListings rather than an exception.
        return response.body() ?: ECLiveListings()
    }

    suspend fun getLiveRoomsWithListing(status: String, listingId: String): ECLiveRooms {
        // The positional arguments follow getLiveRoomList's parameter order. Only status and the
        // listing id are set, and the rest match its defaults.
        return getLiveRoomList(
            null,
            status,
            null,
            null,
            null,
            0,
            0,
            "studio",
            null,
            null,
            listingId,
            0
        )
    }

}

// region CONST
private const val BOOTH_RELATED_LISTINGS_SPACE_ID = 964310632L
// endregion
