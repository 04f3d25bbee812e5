/*
 * Builds the discovery stream from an ordered pool of stream sources, where each source fetches
 * one module from ECStoreClient and wraps it as StoDiscoveryStreamItem cards. Sources are looked
 * up by their position in insertion order, and hasMoreStreamSource tells whether another one
 * follows. Each fetch returns a FetchResponse holding the cards plus a retrieved count and a total
 * count. When a source has nothing to show, it returns an empty response, not null.
 * RecommendedProductsStreamSource is the only source that reads the page key, which it uses to
 * compute the offset of the next product page.
 */
package com.yahoo.mobile.client.android.ecstore.stream

import androidx.lifecycle.MutableLiveData
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.models.ECSnapup
import com.yahoo.mobile.client.android.ecstore.models.SearchSdkProduct
import com.yahoo.mobile.client.android.ecstore.models.StoDiscoveryStreamItem
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.pagingsource.StoDiscoveryStreamPagingSource
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker

class StoStreamPool {

    /**
     * Insertion order defines each source's index, and the pool never removes or reorders sources.
     */
    private val streamSources = mutableListOf<StreamSource>()

    fun addStreamSource(streamSource: StreamSource) {
        streamSources.add(streamSource)
    }

    /**
     * getOrNull returns null for any negative or too large index instead of throwing.
     */
    fun getStreamSource(index: Int): StreamSource? {
        return streamSources.getOrNull(index)
    }

    /**
     * Compares the next index with the size, so with 3 sources, index 1 gives true (2 < 3) and
     * index 2 gives false.
     */
    fun hasMoreStreamSource(currentIndex: Int): Boolean {
        return currentIndex + 1 < streamSources.size
    }

    /**
     * brand promotion module data
     */
    class BrandPromotionStreamSource : StreamSource() {
        /**
         * Produces one card when the promo call returns data; otherwise the response stays empty
         * with both counts at 0.
         */
        override suspend fun fetch(refresh: Boolean, key: StoDiscoveryStreamPagingSource.PageKey): FetchResponse? {
            val response = FetchResponse()

            ECStoreClient.getBrandsPromo()?.let {
                response.items.add(
                    StoDiscoveryStreamItem.BrandPromoCard(
                        it
                    )
                )
                response.retrievedCardCount = 1
                response.totalCardCount = 1
            }

            return response
        }
    }

    /**
     * chat room carousel module data
     */
    class ChatroomCarouselStreamSource : StreamSource() {
        override suspend fun fetch(refresh: Boolean, key: StoDiscoveryStreamPagingSource.PageKey): FetchResponse? {
            val response = FetchResponse()

            // Logged-out users get an empty response, so the carousel card is never added for
            // them.
            if (StoAccountManager.getInstance().isNotLogin()) {
                return response
            }

            response.items.add(
                StoDiscoveryStreamItem.ChatroomCarouselCard
            )
            response.retrievedCardCount = 1
            response.totalCardCount = 1

            return response
        }
    }

    /**
     * Discovery stream categories module data
     */
    class DsCategoriesStreamSource : StreamSource() {
        override suspend fun fetch(refresh: Boolean, key: StoDiscoveryStreamPagingSource.PageKey): FetchResponse? {
            val response = FetchResponse()

            ECStoreClient.getDsCategories()?.let {
                // A null or empty category list yields no card, even though the call itself
                // succeeded.
                if (!it.dsCategories.isNullOrEmpty()) {
                    response.items.add(
                        StoDiscoveryStreamItem.CategoriesCard(
                            it
                        )
                    )
                    response.retrievedCardCount = 1
                    response.totalCardCount = 1
                }
            }
            return response
        }
    }

    /**
     * Discovery stream discover entries
     */
    class EntriesStreamSource : StreamSource() {
        override suspend fun fetch(refresh: Boolean, key: StoDiscoveryStreamPagingSource.PageKey): FetchResponse? {
            val response = FetchResponse()
            // The refresh flag is passed through as reloadCache, so a refresh asks the client to
            // reload rather than reuse its cache.
            val dsEntries = ECStoreClient.getDiscoveryStreamEntries(reloadCache = refresh)

            // A null payload is reported to Splunk, and no card is built.
            if (dsEntries == null) {
                SplunkTracker.logWrongDataEvent("dsEntries", "null data")
                return response
            }

            // Missing lists are treated as empty so the checks below need no null handling.
            val entries = dsEntries.entries ?: emptyList()
            val banners = dsEntries.banners ?: emptyList()
            val marquees = dsEntries.marquees ?: emptyList()

            // Each card added here raises both counts together, so retrieved always equals total,
            // anywhere from 0 to 3.
            if (entries.isNotEmpty()) {
                response.items.add(
                    StoDiscoveryStreamItem.EntriesCard(
                        dsEntries
                    )
                )
                response.retrievedCardCount++
                response.totalCardCount++
            } else {
                SplunkTracker.logWrongDataEvent("dsEntry", "null data")
            }

            // Banners take precedence over marquees, and the marquees card appears only when there
            // are no banners. The star stores card can only follow a banner card. Entries, banners
            // and star stores give 3 cards, while entries and marquees give 2.
            if (banners.isNotEmpty()) {
                val hasStarStoresModule = dsEntries.shouldDisplayStarStoreModule()
                response.items.add(
                    StoDiscoveryStreamItem.BigPromoBannerCard(
                        banners, hasStarStoresModule
                    )
                )
                response.retrievedCardCount++
                response.totalCardCount++

                if (hasStarStoresModule) {
                    response.items.add(
                        StoDiscoveryStreamItem.StarStoresCard(
                            dsEntries
                        )
                    )
                    response.retrievedCardCount++
                    response.totalCardCount++
                }
            } else if (marquees.isNotEmpty()) {
                response.items.add(
                    StoDiscoveryStreamItem.MarqueesCard(
                        dsEntries
                    )
                )
                response.retrievedCardCount++
                response.totalCardCount++
            }
            return response
        }
    }

    /**
     * discovery stream header card
     * Top banner module data
     */
    class HeaderCardStreamSource : StreamSource() {
        override suspend fun fetch(refresh: Boolean, key: StoDiscoveryStreamPagingSource.PageKey): FetchResponse? {
            val response = FetchResponse()

            ECStoreClient.getPromoteStoreBanners(reloadCache = refresh)?.let {
                // Mutates the returned object's banner list in place, keeping only top banners
                // before the header card wraps it.
                it.dsBanners?.removeAll { banner -> !banner.isTopBanner }
                response.items.add(
                    StoDiscoveryStreamItem.HeaderCard(it)
                )
                response.retrievedCardCount = 1
                response.totalCardCount = 1
            }
            return response
        }
    }

    /**
     * policy announcement module data
     */
    class PolicyAnnouncementStreamSource : StreamSource() {
        override suspend fun fetch(refresh: Boolean, key: StoDiscoveryStreamPagingSource.PageKey): FetchResponse? {
            val response = FetchResponse()
            ECStoreClient.getPolicyAnnouncement()?.let {
                // An announcement that reports itself unavailable produces no card.
                if (it.isAvailable()) {
                    response.items.add(
                        StoDiscoveryStreamItem.PolicyAnnouncementCard(it)
                    )

                    response.retrievedCardCount = 1
                    response.totalCardCount = 1
                }
            }

            return response
        }
    }

    /**
     * popular items module data
     */
    class PopularItemsStreamSource : StreamSource() {

        companion object {
            /**
             * Both limits are passed unchanged to getPopularItems.
             */
            private const val LIMIT = 20
            private const val L1_LIMIT = 15
        }

        override suspend fun fetch(refresh: Boolean, key: StoDiscoveryStreamPagingSource.PageKey): FetchResponse? {
            val response = FetchResponse()

            // A null result or an empty item list leaves the response empty.
            ECStoreClient.getPopularItems(LIMIT, L1_LIMIT)?.let {
                if (!it.items.isNullOrEmpty()) {
                    response.items.add(
                        StoDiscoveryStreamItem.PopularItemsCard(it)
                    )
                    response.retrievedCardCount = 1
                    response.totalCardCount = 1
                }
            }

            return response
        }
    }

    /**
     * promoted store banner module data
     */
    class PromoteStoreBannerStreamSource : StreamSource() {
        override suspend fun fetch(refresh: Boolean, key: StoDiscoveryStreamPagingSource.PageKey): FetchResponse? {
            val response = FetchResponse()

            ECStoreClient.getPromoteStoreBanners(reloadCache = refresh)?.let {
                val banners = it.dsBanners ?: emptyList()
                // Keeps only banners with at least 3 products, shows at most the first 4 of them,
                // and trims each to its first 3 products. Banners with 5, 2 and 3 products give
                // two cards, and the first is cut to 3 products.
                val items = banners.filter { banner -> (banner.productList?.size ?: 0) >= 3 }
                items.take(4).forEach { banner ->
                    val products = banner.productList ?: emptyList()
                    // take makes a new list before the clear below, which matters because products
                    // is the same list as productList, so clearing first would leave nothing to
                    // add back.
                    val newProducts = products.take(3)
                    banner.productList?.clear()
                    banner.productList?.addAll(newProducts)
                    response.items.add(
                        StoDiscoveryStreamItem.PromoteStoreBannerCard(banner)
                    )
                    response.retrievedCardCount++
                    response.totalCardCount++
                }
            }
            return response
        }
    }

    /**
     * Slingstone recommended products
     */
    class RecommendedProductsStreamSource : StreamSource() {
        override suspend fun fetch(refresh: Boolean, key: StoDiscoveryStreamPagingSource.PageKey): FetchResponse? {
            val response = FetchResponse()
            // A key without a total count marks the first page of this source.
            val firstLoad = key.streamTotalCardCount == null
            val from = if (firstLoad) {
                0
            } else {
                // The first response counts the divider card as a retrieved card, so one is
                // subtracted to get the product offset. A key count of 21 (divider plus 20
                // products) makes the next request start at 20.
                key.streamRetrievedCardCount - 1
            }

            // Requests a page of 20 products starting at from.
            val products = ECStoreClient.getSlingstoneProductsStream(from, 20)
            if (products == null) {
                SplunkTracker.logWrongDataEvent("dsRecommendedItems", "null data")
                return response
            }

            // The divider is added only on the first load and counts as one retrieved card; the
            // total gets the matching +1 below.
            if (firstLoad) {
                response.retrievedCardCount = 1
                response.items.add(
                    StoDiscoveryStreamItem.YouMightLikeDividerCard
                )
            }

            val productList = products.product
            if (productList.isNotEmpty()) {
                productList.forEachIndexed { index, it ->
                    val product = SearchSdkProduct(it)
                    // The ads position is absolute within the stream, so with from 20 the first
                    // product on the page gets position 20.
                    product.setAdsPosition(from + index)
                    response.items.add(
                        StoDiscoveryStreamItem.RecommendedProductCard(product)
                    )
                }
                response.retrievedCardCount += productList.size
            }

            // The total is the hit count plus one for the divider, which keeps it comparable with
            // the retrieved count. A hit count of 100 gives 101.
            response.totalCardCount = products.hitCount + 1
            // Request identifiers and ccode are copied from every page, so the latest page's
            // values are the ones carried forward.
            response.requestId = products.requestId
            response.requestAdId = products.requestAdId
            response.ccode = products.ccode
            return response
        }
    }

    /**
     * recommended promote banner module data
     */
    class RecommendedPromoteBannerStreamSource : StreamSource() {

        companion object {
            /**
             * Each banner is requested with 3 products. Banners with fewer than 3 are dropped, and
             * at most 2 cards are shown.
             */
            private const val FETCH_ITEM_COUNT = 3
            private const val DISPLAY_ITEM_COUNT = 2 // expect display count
        }

        override suspend fun fetch(refresh: Boolean, key: StoDiscoveryStreamPagingSource.PageKey): FetchResponse? {
            val response = FetchResponse()

            // need login
            if (StoAccountManager.getInstance().isNotLogin()) {
                return response
            }

            ECStoreClient.getRecommendedPromoteBanners(FETCH_ITEM_COUNT)?.let {
                val banners = it.banners ?: emptyList()
                val items = banners.filter { banner -> (banner.products.size >= FETCH_ITEM_COUNT) }
                items.take(DISPLAY_ITEM_COUNT).forEach { banner ->
                    response.items.add(
                        StoDiscoveryStreamItem.RecommendedPromoteBannerCard(banner)
                    )
                    response.retrievedCardCount++
                    response.totalCardCount++
                }
            }
            return response
        }
    }

    /**
     * Discovery stream snapup module
     */
    class SnapupStreamSource(private val snapupLiveData: MutableLiveData<ECSnapup?>) : StreamSource() {
        override suspend fun fetch(refresh: Boolean, key: StoDiscoveryStreamPagingSource.PageKey): FetchResponse? {
            val response = FetchResponse()

            ECStoreClient.getSnapup()?.let {
                // When the module should not display, neither the LiveData nor the response is
                // touched, so the response comes back empty.
                if (!it.shouldDisplayModule()) return@let

                // publish snapup data for the card view holder
                snapupLiveData.value = it
                // The card carries no data itself; the snapup content travels through
                // snapupLiveData.
                response.items.add(
                    StoDiscoveryStreamItem.SnapupCard
                )
                response.retrievedCardCount = 1
                response.totalCardCount = 1
            }

            return response
        }
    }

    /**
     * discovery stream topic category
     */
    class TopicEntriesStreamSource : StreamSource() {
        override suspend fun fetch(refresh: Boolean, key: StoDiscoveryStreamPagingSource.PageKey): FetchResponse? {
            val response = FetchResponse()
            // Reads the same entries endpoint as EntriesStreamSource with the same reloadCache
            // handling.
            val entries = ECStoreClient.getDiscoveryStreamEntries(reloadCache = refresh)

            // topic is in entries api
            if (entries != null) {
                // The method returns early with a card only when topics are present. A null
                // payload and an empty topic list both fall through to the Splunk log.
                if (!entries.topics.isNullOrEmpty()) {
                    response.items.add(
                        StoDiscoveryStreamItem.TopicEntriesCard(entries)
                    )
                    response.retrievedCardCount = 1
                    response.totalCardCount = 1
                    return response
                }
            }

            SplunkTracker.logWrongDataEvent("dsTopics", "null data")
            return response
        }
    }

    /**
     * Every fetch here returns a response object, even on failure, and never null, despite the
     * nullable return type.
     */
    abstract class StreamSource {
        abstract suspend fun fetch(refresh: Boolean, key: StoDiscoveryStreamPagingSource.PageKey): FetchResponse?
    }

    class FetchResponse {
        /**
         * The retrieved count is the number of cards this response delivered. The total count is
         * the number of cards the source has overall. Single-card sources set both to 1.
         */
        var retrievedCardCount = 0
        var totalCardCount: Int = 0
        var requestAdId: String? = null
        var requestId: String? = null
        var ccode: String? = null

        val items = mutableListOf<StoDiscoveryStreamItem>()

        /**
         * Validity depends only on whether any card was added; the counts and request fields are
         * not checked.
         */
        fun isValid(): Boolean {
            return items.isNotEmpty()
        }
    }
}
