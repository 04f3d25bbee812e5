/*
 * Builds the Discovery stream from an ordered list of sources. Each source has a suspend fetch
 * that calls ECStoreClient and wraps the result in a FetchResponse: a list of card payloads and a
 * parallel list of DiscoveryStreamCardType ordinals. Callers register sources with addStreamSource
 * in display order. They then look a source up by index and use hasMoreStreamSource to learn
 * whether a next index exists. Every source shown returns an empty response instead of null when
 * data is missing, and several log that to SplunkTracker.
 */
package com.yahoo.mobile.client.android.ecstore.stream

import com.yahoo.mobile.client.android.ecstore.account.ECAccountUtils
import com.yahoo.mobile.client.android.ecstore.models.SearchSdkProduct
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker
import kotlin.time.ExperimentalTime

/**
 * Maintain a list of stream source with specific order
 */
class ECStreamPool {

    /**
     * Insertion order is display order; a source's index is its position in this list.
     */
    private val streamSources = mutableListOf<StreamSource>()

    fun addStreamSource(streamSource: StreamSource) {
        streamSources.add(streamSource)
    }

    /**
     * Returns null for any index outside the list, including negative ones, instead of throwing.
     */
    fun getStreamSource(streamIndex: Int) = streamSources.getOrNull(streamIndex)

    /**
     * Checks whether a source exists after streamIndex. With three sources, index 1 gives 2 < 3
     * (true) and index 2 gives 3 < 3 (false).
     */
    fun hasMoreStreamSource(streamIndex: Int) = streamIndex + 1 < streamSources.size

    /**
     * Every source adds to cardDataList and cardTypes together, so entry i of cardTypes names the
     * card type of payload i.
     */
    class FetchResponse {
        val cardDataList = mutableListOf<Any>()
        val cardTypes = mutableListOf<Int>()
        /**
         * retrievedCardCount counts the cards in this response, while totalCardCount is the size
         * the stream reports. The two differ only for recommended products, where the total comes
         * from hitCount.
         */
        var retrievedCardCount = 0
        var totalCardCount = 0
        var requestId: String? = null
        var requestAdId: String? = null
        var ccode: String? = null

        /**
         * Only checks that both lists are non-empty, not that their lengths match.
         */
        fun isValid() = cardDataList.isNotEmpty() && cardTypes.isNotEmpty()
    }

    abstract class StreamSource {
        /**
         * Implementations receive the page index of their own stream; only the recommended
         * products source uses it to page.
         */
        abstract suspend fun fetch(isRefreshing: Boolean, pageIndexOfStream: Int): FetchResponse?
    }

    /**
     * Sources store ordinal values in cardTypes, so reordering or inserting entries changes the
     * integer of every later type.
     */
    enum class DiscoveryStreamCardType {
        RECENT_CATEGORIES_CARD,
        HEADER_CARD,
        ENTRIES_CARD,
        BIG_PROMO_BANNER_CARD,
        STAR_STORES_CARD,
        MARQUEES_CARD,
        SNAPUP_CARD,
        COUPON_CARD,
        POPULAR_ITEMS_CARD,
        TOPIC_ENTRIES_CARD,
        PROMOTE_STORE_BANNER_CARD,
        YOU_MIGHT_LIKE_DIVIDER_CARD,
        RECOMMENDED_PRODUCT_CARD,
        RECOMMENDED_PROMOTE_BANNER_CARD,
        BRAND_PROMO_CARD,
        DS_CATEGORIES_CARD,
        POLICY_ANNOUNCEMENT_CARD
    }

    /**
     * Fetch promote store banners and keep only the top banners
     */
    class HeaderCardStreamSource : StreamSource() {

        override suspend fun fetch(
            isRefreshing: Boolean,
            pageIndexOfStream: Int
        ): FetchResponse? {
            val response = FetchResponse()
            // Removes every banner that is not a top banner directly from the returned dsBanners
            // list. The iterator's remove is what allows deleting while traversing. The header
            // card is still added when dsBanners is null or ends up empty.
            ECStoreClient.getPromoteStoreBanners(isRefreshing)?.let { banner ->
                banner.dsBanners?.let { list ->
                    val iter = list.iterator()
                    while (iter.hasNext()) {
                        if (!iter.next().isTopBanner) {
                            iter.remove()
                        }
                    }
                }
                response.cardDataList.add(banner)
                response.cardTypes.add(DiscoveryStreamCardType.HEADER_CARD.ordinal)
                response.retrievedCardCount++
                response.totalCardCount++
            }
            return response
        }
    }

    /**
     * Fetch Discovery stream entries, will output different combinations depends on response
     * 1. header entries list
     * 2. big promote banner
     * 3. marquees, a list of static banners
     * 4. star stores
     */
    class EntriesStreamSource : StreamSource() {

        override suspend fun fetch(
            isRefreshing: Boolean,
            pageIndexOfStream: Int
        ): FetchResponse? {
            val response = FetchResponse()
            // With no data at all, the call logs and returns an empty response, so no card of this
            // source appears.
            val entriesData = ECStoreClient.getDiscoveryStreamEntries(isRefreshing)
            if (entriesData == null) {
                SplunkTracker.logWrongDataEvent("dsEntries", "null data")
                return response
            }

            // Null lists from the server are treated as empty, so the checks below need no null
            // handling.
            val entries = entriesData.entries ?: emptyList()
            val banners = entriesData.banners ?: emptyList()
            val marquees = entriesData.marquees ?: emptyList()

            if (entries.isNotEmpty()) {
                response.cardDataList.add(entriesData)
                response.cardTypes.add(DiscoveryStreamCardType.ENTRIES_CARD.ordinal)
                response.retrievedCardCount++
                response.totalCardCount++
            } else {
                // An empty entries list is logged but does not stop the method, so banners or
                // marquees can still yield cards.
                SplunkTracker.logWrongDataEvent("dsEntry", "null data")
            }

            // Banners and marquees are exclusive: marquees show only when there are no banners,
            // and star stores only alongside a banner. Example: entries present, two banners, star
            // stores shown gives ENTRIES, BIG_PROMO_BANNER (first banner only) and STAR_STORES, so
            // both counts are 3.
            if (banners.isNotEmpty()) {
                val firstBanner = banners.first()
                response.cardDataList.add(firstBanner)
                response.cardTypes.add(DiscoveryStreamCardType.BIG_PROMO_BANNER_CARD.ordinal)
                response.retrievedCardCount++
                response.totalCardCount++
                if (entriesData.shouldDisplayStarStoreModule()) {
                    // The same entriesData object is the payload for the entries, star stores and
                    // marquees cards; the card type decides how it is read.
                    response.cardDataList.add(entriesData)
                    response.cardTypes.add(DiscoveryStreamCardType.STAR_STORES_CARD.ordinal)
                    response.retrievedCardCount++
                    response.totalCardCount++
                    firstBanner.hasStarStores = true
                }
            } else if (marquees.isNotEmpty()) {
                response.cardDataList.add(entriesData)
                response.cardTypes.add(DiscoveryStreamCardType.MARQUEES_CARD.ordinal)
                response.retrievedCardCount++
                response.totalCardCount++
            }
            return response
        }
    }

    /**
     * Fetch Snapup item
     */
    class SnapupStreamSource : StreamSource() {

        override suspend fun fetch(
            isRefreshing: Boolean,
            pageIndexOfStream: Int
        ): FetchResponse? {
            val response = FetchResponse()
            // Unlike the entries sources, this call does not take isRefreshing.
            val snapup = ECStoreClient.getSnapup()
            if (snapup != null && snapup.shouldDisplayModule()) {
                response.cardDataList.add(snapup)
                response.cardTypes.add(DiscoveryStreamCardType.SNAPUP_CARD.ordinal)
                response.retrievedCardCount++
                response.totalCardCount++
            }
            return response
        }
    }

    /**
     * Fetch brand promotion
     */
    class BrandPromotionStreamSource : StreamSource() {

        override suspend fun fetch(
            isRefreshing: Boolean,
            pageIndexOfStream: Int
        ): FetchResponse? {
            val response = FetchResponse()
            // Any non-null brand promo becomes a card; its content is not checked here.
            ECStoreClient.getBrandsPromo()?.let { brandPromo ->
                response.cardDataList.add(brandPromo)
                response.cardTypes.add(DiscoveryStreamCardType.BRAND_PROMO_CARD.ordinal)
                response.retrievedCardCount++
                response.totalCardCount++
            }
            return response
        }
    }

    /**
     * Fetch Ds Categories
     */
    class DsCategoriesStreamSource : StreamSource() {

        @ExperimentalTime
        override suspend fun fetch(
            isRefreshing: Boolean,
            pageIndexOfStream: Int
        ): FetchResponse? {
            val response = FetchResponse()
            ECStoreClient.getDsCategories()?.let { dsCategories ->
                if (!dsCategories.dsCategories.isNullOrEmpty()) {
                    response.cardDataList.add(dsCategories)
                    response.cardTypes.add(DiscoveryStreamCardType.DS_CATEGORIES_CARD.ordinal)
                    response.retrievedCardCount++
                    response.totalCardCount++
                }
            }
            return response
        }
    }

    /**
     * Fetch topic entries
     */
    class TopicEntriesStreamSource : StreamSource() {

        override suspend fun fetch(
            isRefreshing: Boolean,
            pageIndexOfStream: Int
        ): FetchResponse? {
            val response = FetchResponse()
            // Uses the same request as EntriesStreamSource, but only the topics list decides
            // whether a card is produced.
            val dataList = ECStoreClient.getDiscoveryStreamEntries(isRefreshing)
            if (dataList?.topics.isNullOrEmpty()) {
                SplunkTracker.logWrongDataEvent("dsTopics", "null data")
                return response
            }
            // dataList cannot be null here: a null dataList makes dataList?.topics null, which
            // isNullOrEmpty counts as empty and returns above.
            response.cardDataList.add(dataList!!)
            response.cardTypes.add(DiscoveryStreamCardType.TOPIC_ENTRIES_CARD.ordinal)
            response.retrievedCardCount++
            response.totalCardCount++
            return response
        }
    }

    /**
     * Fetch Popular items
     */
    class PopularItemsStreamSource : StreamSource() {

        override suspend fun fetch(
            isRefreshing: Boolean,
            pageIndexOfStream: Int
        ): FetchResponse? {
            val response = FetchResponse()
            // Passes the constants 20 and 15, in that order, to the request; the card is dropped
            // when items is null or empty.
            ECStoreClient.getPopularItems(LIMIT, L1_LIMIT)?.let { popularItems ->
                if (!popularItems.items.isNullOrEmpty()) {
                    response.cardDataList.add(popularItems)
                    response.cardTypes.add(DiscoveryStreamCardType.POPULAR_ITEMS_CARD.ordinal)
                    response.retrievedCardCount++
                    response.totalCardCount++
                }
            }
            return response
        }

        companion object {
            private const val L1_LIMIT = 15
            private const val LIMIT = 20
        }
    }

    /**
     * Fetch and parse promote store banners
     */
    class PromoteStoreBannerStreamSource : StreamSource() {

        override suspend fun fetch(
            isRefreshing: Boolean,
            pageIndexOfStream: Int
        ): FetchResponse? {
            val response = FetchResponse()
            // Keeps banners with at least three products, takes the first four of those, and trims
            // each to three products. Example: banners with 5, 2, 3, 4, 6 and 3 products keep
            // those with 5, 3, 4 and 6, and each is cut to 3.
            ECStoreClient.getPromoteStoreBanners(isRefreshing)?.let { promoteStoreBanners ->
                promoteStoreBanners.dsBanners.orEmpty()
                    .filter { (it.productList?.size ?: 0) >= 3 }
                    .take(4)
                    .forEach { banner ->
                        // Cut the product list by limiting items count.
                        val updatedProductList = banner.productList.orEmpty()
                            .take(3)
                        // take(3) above builds a separate list before clear() runs, so the trimmed
                        // items survive. The banner's own list is changed in place.
                        banner.productList?.apply {
                            clear()
                            addAll(updatedProductList)
                        }
                        response.cardDataList.add(banner)
                        response.cardTypes.add(DiscoveryStreamCardType.PROMOTE_STORE_BANNER_CARD.ordinal)
                        response.retrievedCardCount++
                        response.totalCardCount++
                    }
            }

            return response
        }
    }

    /**
     * Fetch and parse recommended promotes
     */
    class RecommendedPromoteBannerStreamSource : StreamSource() {

        override suspend fun fetch(
            isRefreshing: Boolean,
            pageIndexOfStream: Int
        ): FetchResponse? {
            // Asks the server for FETCH_ITEM_COUNT products per banner, keeps only banners that
            // have at least that many, and shows the first DISPLAY_ITEM_COUNT. Example: banners
            // with 3, 2, 5 and 4 products yield cards for the first and third.
            val response = FetchResponse()
            // Check user login or not
            if (!ECAccountUtils.isLogin) {
                // Logged-out users get an empty response and no request is sent.
                return response
            }
            // Call the API to get data from server.
            ECStoreClient.getRecommendedPromoteBanners(FETCH_ITEM_COUNT)?.let { promoteBanners ->
                promoteBanners.banners.orEmpty()
                    .filter { it.products.size >= FETCH_ITEM_COUNT }
                    .take(DISPLAY_ITEM_COUNT)
                    .forEach { banner ->
                        response.cardDataList.add(banner)
                        response.cardTypes.add(DiscoveryStreamCardType.RECOMMENDED_PROMOTE_BANNER_CARD.ordinal)
                        response.retrievedCardCount++
                        response.totalCardCount++
                    }
            }
            return response
        }

        companion object {
            /**
             * Caps this source at two cards per response.
             */
            private const val DISPLAY_ITEM_COUNT = 2

            // We're displaying DISPLAY_ITEM_COUNT items, but more data are fetched for validation.
            private const val FETCH_ITEM_COUNT = 3
        }
    }

    /**
     * Fetch the recommended products
     */
    class RecommendedProductsStreamSource : StreamSource() {

        override suspend fun fetch(
            isRefreshing: Boolean,
            pageIndexOfStream: Int
        ): FetchResponse? {
            val response = FetchResponse()
            // Each page asks for 20 products starting at page × 20; page 2 requests offset 40.
            val offset = pageIndexOfStream * 20
            val data = ECStoreClient.getSlingstoneProductsStream(
                offset, 20)
            if (data == null) {
                SplunkTracker.logWrongDataEvent("dsRecommendedItems", "null data")
                return response
            }

            // The first page starts with a divider card, which is counted in the totals.
            if (pageIndexOfStream == 0) {
                // Only the first page carries a total: hitCount plus the divider card. Example:
                // hitCount 57 with 20 products gives total 58 and, after the products, retrieved
                // 21. Later pages leave totalCardCount at 0.
                response.totalCardCount = data.hitCount+1
                response.retrievedCardCount = 1
                // The divider has no data, so a plain Any() fills its slot and keeps the two lists
                // aligned.
                response.cardDataList.add(Any())
                response.cardTypes.add(DiscoveryStreamCardType.YOU_MIGHT_LIKE_DIVIDER_CARD.ordinal)
            }

            data.product?.takeIf { it.isNotEmpty() }?.let { items ->
                items.forEachIndexed { index, product ->
                    SearchSdkProduct(product).apply {
                        // The ads position is the product's absolute index across pages, not
                        // counting the divider; the first product of page 1 gets 20.
                        setAdsPosition(offset + index)
                    }.also {
                        response.cardDataList.add(it)
                        response.cardTypes.add(DiscoveryStreamCardType.RECOMMENDED_PRODUCT_CARD.ordinal)
                    }
                }
                // Products raise only the retrieved count; the total was fixed on the first page.
                response.retrievedCardCount += items.size
            }
            // Request identifiers are copied even when the page has no products.
            response.requestId = data.requestId
            response.requestAdId = data.requestAdId
            response.ccode = data.ccode
            return response
        }
    }

    /**
     * Fetch the policy announcement info
     */
    class PolicyAnnouncementStreamSource : StreamSource() {

        /**
         * Declares a non-null return type, narrowing the nullable return of StreamSource.
         */
        override suspend fun fetch(isRefreshing: Boolean, pageIndexOfStream: Int): FetchResponse {
            val response = FetchResponse()
            ECStoreClient.getPolicyAnnouncement()?.let { policyAnnouncement ->
                if (policyAnnouncement.isAvailable()) {
                    // The type is added before the data here, but both are added together, so the
                    // lists stay aligned.
                    response.cardTypes.add(DiscoveryStreamCardType.POLICY_ANNOUNCEMENT_CARD.ordinal)
                    response.cardDataList.add(policyAnnouncement)
                    response.retrievedCardCount++
                    response.totalCardCount++
                }
            }

            return response
        }
    }
}
