/*
 * Holds the item page's state and wraps its network and account calls. Fetch methods call
 * ApiClient or LiveAccountManager and return results without storing them. The matching emit
 * methods push results into shared flows that replay the latest value. fetchViewAlsoViewItem runs
 * the advertisement and related-listing lookups in parallel. Those lookups also fill the category
 * path, the loaded flag, the ad count and the cached related-listing result that the position and
 * ccode getters read.
 */
package com.yahoo.mobile.client.android.ecauction.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.datamanager.LiveAccountManager
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucOrderParams
import com.yahoo.mobile.client.android.ecauction.models.AucPromotion
import com.yahoo.mobile.client.android.ecauction.models.BoothInfo
import com.yahoo.mobile.client.android.ecauction.models.ECCupidCampaigns
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRegStatus
import com.yahoo.mobile.client.android.ecauction.models.ECPostResponseBase
import com.yahoo.mobile.client.android.ecauction.models.NevecCategory
import com.yahoo.mobile.client.android.ecauction.models.PostResponseInfo
import com.yahoo.mobile.client.android.ecauction.util.CupidCampaignsStatus
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper
import com.yahoo.mobile.client.android.ecauction.util.campaignComparator
import com.yahoo.mobile.client.android.ecauction.util.hasNoMatchedProductShippingType
import com.yahoo.mobile.client.android.monocle.model.MNCPrismResult
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

import java.util.Collections

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.withContext

class ItemPageContainerRepository(
    private val apiClient: ApiClient = ApiClient,
    private val liveAccountManager: LiveAccountManager = LiveAccountManager
) {
    /**
     * Only ever switched from false to true, inside getAdvertisements; it is set with value, so
     * that code must run on the main thread.
     */
    private val _isCategoryLoaded = MutableLiveData(false)
    val isCategoryLoaded: LiveData<Boolean> = _isCategoryLoaded

    /**
     * Every public flow here uses replay = 1, so a collector that starts late still gets the most
     * recent emitted value.
     */
    private val _listingItemResultFlow = MutableSharedFlow<Result<AucListingItem>>(replay = 1)
    val listingItemResultFlow = _listingItemResultFlow.asSharedFlow()

    /**
     * Drops failed results, so collectors of this flow see only successfully loaded items.
     */
    val listingItemFlow: Flow<AucListingItem> =
        listingItemResultFlow.filter { it.isSuccess }.mapNotNull { it.getOrNull() }

    private val _viewAlsoViewFlow = MutableSharedFlow<List<MNCProduct>>(replay = 1)
    val viewAlsoViewFlow = _viewAlsoViewFlow.asSharedFlow()

    private val _cupidCampaignsFlow = MutableSharedFlow<ECCupidCampaigns>(replay = 1)
    val cupidCampaignsFlow = _cupidCampaignsFlow.asSharedFlow()

    private val _boothInfoFlow = MutableSharedFlow<BoothInfo>(replay = 1)
    val boothInfoFlow = _boothInfoFlow.asSharedFlow()

    private val _storePromotionsFlow = MutableSharedFlow<List<AucPromotion>>(replay = 1)
    val storePromotionsFlow = _storePromotionsFlow.asSharedFlow()

    /**
     * Both stay null until a category path lookup succeeds; categoryPathIds is ordered deepest
     * category first, while categoryPath keeps the order the API returned.
     */
    var categoryPath: List<NevecCategory>? = null
        private set
    var categoryPathIds: List<String>? = null
        private set

    /**
     * Overwritten, even with null, by every related-listings fetch and read by the two getters
     * below.
     */
    private var prismRecommendedItems: MNCPrismResult? = null
    /**
     * Updated only when the advertisement call returns a list; a failed or skipped call leaves the
     * previous count.
     */
    var advertisementListingsSize = 0
        private set

    suspend fun emitBoothInfo(boothInfo: BoothInfo) {
        _boothInfoFlow.emit(boothInfo)
    }

    suspend fun emitCupidCampaigns(cupidCampaigns: ECCupidCampaigns) {
        _cupidCampaignsFlow.emit(cupidCampaigns)
    }

    suspend fun emitListingItemResult(result: Result<AucListingItem>) {
        _listingItemResultFlow.emit(result)
    }

    suspend fun emitStorePromotions(storePromotions: List<AucPromotion>) {
        _storePromotionsFlow.emit(storePromotions)
    }

    suspend fun emitViewAlsoView(mncProducts: List<MNCProduct>) {
        _viewAlsoViewFlow.emit(mncProducts)
    }

    suspend fun fetchBoothInfo(sellerId: String): BoothInfo {
        return apiClient.getBoothInfo(sellerId)
    }

    suspend fun fetchCupidCampaigns(
        sellerId: String, currentPrice: Int, customCategory: String?, listingItem: AucListingItem
    ): ECCupidCampaigns {
        // A null response becomes an empty ECCupidCampaigns, so the filtering below always has
        // something to work on.
        val campaigns = apiClient.getCupidCampaigns(
            ecid = sellerId, groupId = null, type = null, status = CupidCampaignsStatus.PROCESSING,
            price = currentPrice, customCategory = customCategory, includeAllStore = true, isPublic = true,
            offset = 0, limit = 50
        ) ?: ECCupidCampaigns()
        // The campaigns are copied into a new mutable list, so removing and sorting do not change
        // the response's own list; the copy is returned in place of the original.
        val filteredCampaignList = (campaigns.campaign?.toMutableList() ?: mutableListOf()).apply {
            removeAll { campaign -> campaign.hasNoMatchedProductShippingType(listingItem) }
            Collections.sort(this, campaignComparator)
        }
        return campaigns.copy(campaign = filteredCampaignList)
    }

    suspend fun fetchListingItem(listingId: String, isForUpdate: Boolean? = null): AucListingItem {
        return apiClient.getItemInformation(listingId, false, isForUpdate)
    }

    suspend fun fetchLiveRegStatus(): ECLiveRegStatus {
        // Moves the account manager call onto the IO dispatcher, whatever context the caller uses.
        return withContext(Dispatchers.IO) { liveAccountManager.getLiveRegStatus() }
    }

    suspend fun fetchRecentOrdersCount(listingId: String): Int {
        val orders = apiClient.getOrders(
            role = "seller",
            queryType = AucOrderParams.QueryType.Mid,
            queryContext = listingId
        )
        // Returns 0 when the orders response is null.
        return orders?.resultsTotal ?: 0
    }

    suspend fun fetchStorePromotions(sellerId: String): List<AucPromotion>? {
        return apiClient.getStorePromotions(sellerId)
    }

    suspend fun fetchViewAlsoViewItem(catId: String, listingId: String): List<MNCProduct> {
        // Both lookups run at once; ads come first in the result, so with 2 ads and 10 related
        // items the result holds 12. Ad failures become an empty list, but an exception from the
        // related-listings call fails the whole call.
        return coroutineScope {
            val deferredAdvertisements = async { getAdvertisements(catId) }
            val deferredPrismRelatedListings = async { getPrismRelatedListings(listingId) }
            val allResults = deferredAdvertisements.await().orEmpty() +
                deferredPrismRelatedListings.await().filterNotNull()
            ArrayList<MNCProduct>(allResults)
        }
    }

    fun getPrismRelatedListingPosition(listingId: String?): Int {
        // The listing's index among the cached related listings (advertisements not counted); -1
        // when there is no id, no cached result or no such listing.
        if (listingId.isNullOrEmpty()) return -1
        // Searches the full cached product list, not just the first 10 shown.
        return prismRecommendedItems?.products?.indexOfFirst { it.id == listingId } ?: -1
    }

    fun getPrismRelatedListingsCcode(): String? {
        return prismRecommendedItems?.ccode
    }

    suspend fun postBid(
        bidWay: ECProductHelper.BidWay, listingId: String, buyNowPrice: Int
    ): ECPostResponseBase? {
        // Renews the wssid before posting, so the bid goes out with a fresh one.
        apiClient.renewAccountWssid()
        return apiClient.postBid(listingId, bidWay, 1, buyNowPrice)
    }

    suspend fun deleteListing(listingId: String): PostResponseInfo {
        val response = apiClient.deleteSellingItem(listingId)
        return PostResponseInfo(listingId, response)
    }

    // Stores the category path of the given category and loads advertisements for its deepest valid category
    private suspend fun getAdvertisements(catId: String): List<MNCProduct>? {
        return try {
            // Example: a path of ids ["0", "A", "B"] reversed and filtered gives ["B", "A"]. That
            // is stored as categoryPathIds, and ads are requested for "B" with a limit of 2.
            apiClient.getNevecCategoryPath(catId)?.let { path ->
                path.asReversed().filter {
                    !it.categoryId.isNullOrEmpty() && it.categoryId != "0"
                }.mapNotNull(NevecCategory::categoryId).also { ids ->
                    categoryPathIds = ids
                    categoryPath = path
                    if (_isCategoryLoaded.value == false) {
                        _isCategoryLoaded.value = true
                    }
                }
            }?.firstOrNull()
                ?.takeUnless { it.isEmpty() }?.let { categoryId ->
                    apiClient.getMipAdvertisementListings(
                        categoryId, MAX_DISPLAY_ADVERTISEMENTS
                    )
                }?.also { advertisementListingsSize = it.size }
        } catch (e: Throwable) {
            // Any failure, including in the category path lookup, yields null. The related
            // listings are then shown without ads.
            null
        }
    }

    private suspend fun getPrismRelatedListings(listingId: String): List<MNCProduct> {
        // Caches the full response for the position and ccode getters before trimming it for
        // display.
        prismRecommendedItems = apiClient.getPrismRelatedListings(listingId)
        // Caps the displayed related listings at MAX_DISPLAY_VIEW_ALSO_VIEWS; a null result gives
        // an empty list.
        return prismRecommendedItems?.products?.take(MAX_DISPLAY_VIEW_ALSO_VIEWS).orEmpty()
    }

    companion object {
        /**
         * These caps limit how many ads and related items getAdvertisements and
         * getPrismRelatedListings return.
         */
        private const val MAX_DISPLAY_ADVERTISEMENTS = 2
        private const val MAX_DISPLAY_VIEW_ALSO_VIEWS = 10
        private const val TAG = "ItemPageContainerRepository"
    }
}
