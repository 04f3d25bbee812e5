package com.yahoo.mobile.client.android.ecauction.client

import androidx.annotation.IntRange
import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.models.AucBalance
import com.yahoo.mobile.client.android.ecauction.models.AucBiddingStatus
import com.yahoo.mobile.client.android.ecauction.models.AucError
import com.yahoo.mobile.client.android.ecauction.models.AucExecuteShipmentRequest
import com.yahoo.mobile.client.android.ecauction.models.AucExecuteShipmentResult
import com.yahoo.mobile.client.android.ecauction.models.AucListingBidHistory
import com.yahoo.mobile.client.android.ecauction.models.AucListingItemStatus
import com.yahoo.mobile.client.android.ecauction.models.AucMyBidRecords
import com.yahoo.mobile.client.android.ecauction.models.AucPostedItemFilterType
import com.yahoo.mobile.client.android.ecauction.models.AucReward
import com.yahoo.mobile.client.android.ecauction.models.AucSellerListings
import com.yahoo.mobile.client.android.ecauction.models.AucShelveListingResult
import com.yahoo.mobile.client.android.ecauction.models.ECWithdraw
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.isValidEcid
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.criteria.MNCExtraCriteria
import com.yahoo.mobile.client.android.monocle.model.MNCBestSellingRanking
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.network.MNCBestSellingDataSource
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import java.net.HttpURLConnection
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retryWhen
import retrofit2.Response

object ApiClient {

    /**
     * This scope lives as long as the object and is never cancelled here.
     */
    private val scope: CoroutineScope = MainScope()

    /**
     * Delete item
     */
    suspend fun deleteSellingItem(
        listingId: String
    ): AucShelveListingResult {
        // first() throws NoSuchElementException if the batch call returns an empty list.
        return deleteSellingItems(listOf(listingId)).first()
    }

    /**
     * Execute all seller's specified shipment.
     *
     * @param shipments A list of shipment.
     */
    suspend fun executeShipment(
        shipments: List<AucExecuteShipmentRequest>
    ): List<AucExecuteShipmentResult> {
        return getCapybaraService()
            .executeShipment(shipments)
    }

    /**
     * Get the bid history for the specified item.
     *
     * @param listingId The identification of item.
     * @param offset The first n elements to omit.
     * @param limit The maximum number of records to get.
     * @param withDetail List all bid history data or not.
     */
    suspend fun findBidHistory(
        listingId: String,
        offset: Int? = null,
        @IntRange(from = 0, to = 100)
        limit: Int? = null,
        withDetail: Boolean? = null
    ): AucListingBidHistory {
        return getCapybaraService()
            .findBidHistory(listingId, offset, limit, withDetail)
    }

    /**
     * Get a status about all of bid histories by the user.
     *
     * @param status Filter by a status.
     * @param startOffDateTime Start time to check a status of a result.
     * @param endOffDateTime End time to check a status of a result.
     * @param offset The first n elements to omit.
     * @param limit The maximum number of records to get.
     * @param sortBy Sort policy of results.
     */
    suspend fun findMyBidRecords(
        status: AucBiddingStatus,
        startOffDateTime: String? = null,
        endOffDateTime: String? = null,
        @IntRange(from = 0, to = 10000)
        offset: Int? = null,
        @IntRange(from = 0, to = 20)
        limit: Int? = null,
        sortBy: String? = null
    ): AucMyBidRecords {
        // The status enum is sent as its value, not its name.
        return getCapybaraService().findMyBidRecords(
            status.value,
            startOffDateTime, endOffDateTime,
            offset, limit,
            sortBy
        )
    }

    /**
     * Get all selling items.
     *
     * @param filterType Filter status of listing items.
     * @param offset The first n elements to omit.
     * @param count The maximum number of records to get.
     * @param sortBy Sort policy of results.
     */
    suspend fun findSellingItems(
        filterType: AucPostedItemFilterType,
        offset: Int,
        count: Int,
        sortBy: String? = null
    ): AucSellerListings {
        val response = getCapybaraService().findSellingItems(
            // Filters
            status = filterType.status,

            // Pageable
            offset = offset, limit = count,
            sortBy = sortBy
        )
        // Items marked DELETE are dropped before pricing, so resultsTotal from the server can
        // exceed the number of items returned.
        val fixedItems = response.items
            ?.filter { it.status != AucListingItemStatus.DELETE }
            // Price min/max (only for multiple items)
            ?.let { items ->
                try {
                    // Only multiple-price items are looked up; the rest get null priceMin and
                    // priceMax because they have no entry in the map.
                    val ids = items.filter { it.price.isMultiplePrice }.map { it.id }
                    getListingPriceRangeMap(ids)
                } catch (exception: Throwable) {
                    // A failed price-range lookup must not fail the whole listing, so every item
                    // then gets null priceMin and priceMax.
                    null
                }.let { map ->
                    items.map {
                        val modifyPrice = map?.get(it.id)
                        // The pair's second value becomes priceMin and its first becomes priceMax.
                        it.copy(
                            priceMin = modifyPrice?.second,
                            priceMax = modifyPrice?.first
                        )
                    }
                }
            }
        // Final response
        return AucSellerListings(
            resultsTotal = response.resultsTotal,
            nextOffset = response.nextOffset,
            items = fixedItems
        )
    }

    /**
     * Follow the booth which ecid is @param ecid
     * @param ecid : booth's ecid
     */
    suspend fun followBooth(ecid: String): HashMap<String, Any> {
        getCapybaraService().followBooth(ecid)
        // The service response is ignored; this map reports success whenever the call did not
        // throw.
        return hashMapOf("result" to true, "seller_id" to ecid, "is_like" to true)
    }

    /**
     * Get Account Ecid by passing booth's ScreenName
     */
    suspend fun getAccountEcidFromBoothScreenName(screenName: String): String {
        // check throws IllegalStateException when an ECID is passed, since this endpoint expects a
        // screen name.
        check(!screenName.isValidEcid) { "the API accept screen name instead of ECID" }
        val response = getCapybaraService().getAccountEcidFromScreenName(screenName)
        return response.ecid
    }

    /**
     * Get Account Withdraw information
     */
    suspend fun getAccountWithdraw(): ECWithdraw = publicAPIService.getAccountWithdraw()

    suspend fun getAccountWssid(): String {
        // wssidRetry decides per failure and attempt number whether to call again; when it
        // declines, the exception leaves this method.
        val internalResponse = flow { emit(wssidResponse()) }
            .retryWhen { cause, attempt -> wssidRetry(cause, attempt) }
            .firstOrNull()
        // A null response or any status other than 200 ends here, carrying the parsed error only
        // if one exists.
        if (internalResponse?.code() != HttpURLConnection.HTTP_OK) {
            throw ApiRequestException(listOfNotNull(internalResponse?.getError()))
        }
        // A null body or a missing "wssid" field throws rather than returning an empty value.
        val json = internalResponse.body() as JsonObject?
        return json?.get("wssid")?.asString ?: throw RuntimeException("wssid is null")
    }

    fun retrofit2.Response<*>.getAucError(): AucError? {
        // Reading charStream consumes the error body, so it can be parsed only once per response.
        return GsonUtils.fromJson(this.errorBody()?.charStream(), AucError::class.java, ECSuperGsonRegistry.gson)
    }

    /**
     * Get Rewards
     */
    suspend fun getAucReward(unit: Int, userId: String): AucReward {
        return getCapybaraService().getAucReward(unit, userId)
    }

    /**
     * Get Balance user
     */
    suspend fun getBalance(): AucBalance {
        return getCapybaraService().getBalance()
    }

    /**
     * Get best-selling items.
     *
     * @param categoryId A category of the requesting items.
     * @param keyword A keyword of search criteria.
     * @param bestSellingRanking Aggregation range of items.
     * @param offset The first n elements to omit.
     * @param count A limitation of a number of items to get.
     *
     * @return a instance of [MNCSearchResult].
     */
    suspend fun getBestSellingProducts(
        categoryId: String?,
        keyword: String?,
        bestSellingRanking: MNCBestSellingRanking?,
        offset: Int,
        count: Int,
        spaceId: String
    ): MNCSearchResult = suspendCancellableCoroutine { syncPrimitive ->
        val criteria = MNCSearchConditionData().apply {
            this.spaceId = spaceId
            this.keyword = keyword
            this.category = categoryId?.let { MNCCategory.buildCategory { id = it } }
            this.extraCriteria = MNCExtraCriteria().apply {
                // "hits" is the page size and "offset" is the number of items to skip, e.g. offset
                // 20 with count 20 requests the second page.
                put("hits", count)
                put("offset", offset)
                // The ranking is sent only when given, so the data source applies its own default
                // otherwise.
                if (bestSellingRanking != null) {
                    put("bestSellingRanking", bestSellingRanking)
                }
            }
        }

        val requestId = MNCBestSellingDataSource(this.scope, MNCAppProperty.Auction)
            .load(criteria) { result, _ ->
                result
                    .onSuccess {
                        // The callback resumes the continuation exactly once, either with the
                        // result or with the error.
                        syncPrimitive.resumeWith(Result.success(it))
                    }
                    .onError { error ->
                        syncPrimitive.resumeWithException(error)
                    }
            }

        syncPrimitive.invokeOnCancellation {
            // Cancellation goes through a new data source instance and identifies the request only
            // by requestId.
            MNCBestSellingDataSource(this.scope, MNCAppProperty.Auction).cancelRequest(requestId)
        }

    }


}
