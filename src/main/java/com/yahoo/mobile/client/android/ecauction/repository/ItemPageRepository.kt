/*
 * Fetches item-page data from ApiClient and trims each result for display, capping list sizes with
 * the companion constants. Booth about-me and browsing history turn request failures into
 * fallbacks, while the other fetchers let exceptions from apiClient propagate to the caller. The
 * related-listing request carries a space id chosen from the listing's type, falling back to the
 * tracker's current screen. Buyee items are sampled at random through a pair of private helpers.
 */
package com.yahoo.mobile.client.android.ecauction.repository

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.BoothAboutMe
import com.yahoo.mobile.client.android.ecauction.models.BoothInfo
import com.yahoo.mobile.client.android.ecauction.models.BuyeeItem
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRooms
import com.yahoo.mobile.client.android.ecauction.models.NoticeMessageType
import com.yahoo.mobile.client.android.ecauction.models.PrismBrowsingListing
import com.yahoo.mobile.client.android.ecauction.models.isValidForDisplay
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperScreenName
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import java.util.Random

/**
 * Item 頁 - API
 */
class ItemPageRepository(
    private val apiClient: ApiClient = ApiClient,
) {

    private fun getListingType(listingItem: AucListingItem): Int =
        ECProductHelper.getListingType(ECProductHelper.ListingTypeArgument.from(listingItem))

    /**
     * Listing types 0, 1 and 2 map to the buy-now, bidding-now and bidding item screens; any other
     * value gives null, which makes getSpaceId fall back.
     */
    private fun getScreenName(listingItem: AucListingItem): ECSuperScreenName? {
        return when (val listingType = getListingType(listingItem)) {
            0 -> {
                FlurryTracker.SCREEN_NAME_ITEM_BUYNOW
            }
            1 -> {
                FlurryTracker.SCREEN_NAME_ITEM_BIDDINGNOW
            }
            2 -> {
                FlurryTracker.SCREEN_NAME_ITEM_BIDDING
            }
            else -> {
                null
            }
        }
    }

    /**
     * Uses the item screen's spaceId when both the screen and its spaceId exist; otherwise takes
     * the spaceId of ECSuperFlurryTracker.currentScreenName.
     */
    private fun getSpaceId(listingItem: AucListingItem): String =
        getScreenName(listingItem)?.spaceId?.toString()
            ?: ECSuperFlurryTracker.currentScreenName?.spaceId.toString()

    suspend fun fetchBoothAboutMe(boothInfo: BoothInfo): BoothAboutMe? {
        // Throws IllegalArgumentException when ecid is null, before any request is made.
        val ecid = requireNotNull(boothInfo.ecid)
        // Any failure becomes null, so the result then comes from the booth info alone.
        val aboutMe = runCatching { apiClient.getBoothAboutMe(ecid) }.getOrNull()

        // 若無資料，fallback booth listing info
        return boothInfo.getBoothAboutMe(aboutMe?.aboutme)
    }

    suspend fun fetchBrowsingHistory(): List<PrismBrowsingListing> {
        // Only the first 20 entries are requested and a failure yields an empty list; if just 7 of
        // those 20 are valid, 7 are returned rather than 10.
        val browsingHistory = runCatching { apiClient.getPrismBrowsingHistory(offset = 0, limit = 20) }.getOrNull()
        return browsingHistory?.items
            .orEmpty()
            .asSequence()
            .filter { it.isValidForDisplay }
            .take(MAX_DISPLAY_BROWSING_LISTINGS)
            .toList()
    }

    suspend fun fetchInBoothRelatedListing(
        listingId: String,
        sellerId: String,
        hashtags: List<String>,
        listingItem: AucListingItem,
    ): List<MNCProduct> {
        return when {
            // Skips the network call entirely when there is no seller or no hashtag.
            sellerId.isEmpty() || hashtags.isEmpty() -> {
                emptyList()
            }
            else -> {
                val spaceId = getSpaceId(listingItem)
                // Drops products with a zero or negative price and the current listing itself,
                // then keeps at most 6.
                apiClient.getInBoothRelatedListings(
                    sellerEcId = sellerId,
                    hashTags = hashtags,
                    spaceId = spaceId,
                )?.products.orEmpty()
                    .asSequence()
                    .filter { it.currentPrice > 0 && listingId != it.id }
                    .take(MAX_DISPLAY_RELATED_PRODUCTS_IN_SELLER_BOOTH)
                    .toList()
            }
        }
    }

    suspend fun fetchLiveRooms(listingId: String): ECLiveRooms {
        return apiClient.getLiveRoomsWithListing(status = "live,finished", listingId = listingId)
    }

    suspend fun fetchNoticeMessage(categoryId: String): NoticeMessageType? {
        // A null category path gives null; otherwise the first category with a non-null notice
        // message decides the type.
        val categories = apiClient.getNevecCategoryPath(categoryId) ?: return null
        return NoticeMessageType.of(categories.firstNotNullOfOrNull { it.getNoticeMessage() })
    }

    /**
     * The list is copied into a mutable list because the picker removes entries as it samples.
     */
    suspend fun fetchRandomBuyeeList(catId: String): List<BuyeeItem> {
        return apiClient.getBuyeeListByCatId(catId).list
            .orEmpty()
            .toMutableList()
            .pickRandomElementsFromList(MAX_DISPLAY_BUYEE_PICK_ITEMS)
    }

    suspend fun fetchSellerRatingInfo(sellerId: String) = apiClient.getRatingInfo(sellerId)

    /**
     * The amount text is parsed as a float and truncated, so "12.7" gives 12; a null or unparsable
     * amount gives 0.
     */
    suspend fun getRewardAmount(unit: Int, sellerId: String): Int {
        return apiClient.getAucReward(unit, sellerId).amount
            ?.toFloatOrNull()
            ?.toInt()
            ?: 0
    }

    /**
     * A list of pickedSize or fewer comes back whole and in its original order; for example, 3
     * items with a limit of 4 return all 3.
     */
    private fun <E> MutableList<E>.pickRandomElementsFromList(pickedSize: Int): List<E> {
        return when {
            size > pickedSize -> pickRandomElementsFromList(this, ArrayList(), pickedSize)
            else -> this
        }
    }

    /**
     * Each pass moves one random element from oldList to newList, so no index is picked twice;
     * with 7 items and pickedSize 4 it runs 4 times and leaves 3 behind.
     */
    private tailrec fun <E> pickRandomElementsFromList(oldList: MutableList<E>, newList: MutableList<E>, pickedSize: Int): List<E> {
        val randIdx = Random().nextInt(oldList.size)
        newList.add(oldList[randIdx])
        oldList.removeAt(randIdx)

        return when {
            newList.size < pickedSize -> pickRandomElementsFromList(oldList, newList, pickedSize)
            else -> newList
        }
    }

    companion object {

        private const val MAX_DISPLAY_BROWSING_LISTINGS = 10

        /**
         * 賣家賣場商品的相關商品，顯示6件
         */
        private const val MAX_DISPLAY_RELATED_PRODUCTS_IN_SELLER_BOOTH = 6

        private const val MAX_DISPLAY_BUYEE_PICK_ITEMS = 4
    }
}
