/*
 * Builds the list shown for a search result by mixing products with native ads. getProductsWithAds
 * first has createNativeAds fill a combined queue from per-type queues, each either built or
 * replaced by EmptyAdsQueue depending on the search conditions and app property. It then drops
 * products named by the chosen ads, places the ads among the products by position, and moves
 * full-span ads onto even indexes. The session lives across calls and reaches the combined queue
 * and, through its distinct sets, several per-type queues, so earlier allocations carry over until
 * clearAllocationHistory resets it.
 */
package com.yahoo.mobile.client.android.monocle.ads

import androidx.annotation.VisibleForTesting

import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.manager.MNCConfigManager
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.model.NativeAd
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

import java.util.Collections

import kotlin.jvm.JvmOverloads

/**
 * Handle for allocate ads.
 *
 * @property property App property the ads are allocated for
 * @property adsInterval Fixed count of products before native ads,
 *                       will have to update sort algorithm if it will not be a fixed interval
 */
class SrpAdsAllocator @JvmOverloads constructor(
    private val property: MNCAppProperty,
    private val adsInterval: Int = 10,
    private val adsMinDistance: Int = 3,
    private val session: SrpAdsQueue.Session = SrpAdsQueue.Session(),
) {

    /**
     * Clears the session shared with the queues built on every call, so the next allocation starts
     * without the history of earlier calls.
     */
    fun clearAllocationHistory() {
        session.clear()
    }

    /**
     * Create and filter products/ads fill out card line and position based on intent/ other ad positions
     *
     * @return list for put into adapter
     */
    fun getProductsWithAds(
        conditionData: MNCSearchConditionData,
        searchResult: MNCSearchResult
    ): Pair<List<Any>, Int/* ad count */> {
        val products = searchResult.products

        // With no products, no queue is built and nothing is polled, so ads never appear alone.
        if (products.isEmpty()) {
            // no need to check intent/suggest ads if no products
            return Pair(emptyList(), 0)
        }

        // Ads are chosen before filtering because the filter needs each ad's filterProductId, and
        // mixing then works on the filtered products.
        val nativeAds = createNativeAds(conditionData, products, searchResult)
        val filteredProducts = filterProductsByNativeAds(products, nativeAds)
        val mixedList = mixProductWithNativeAds(filteredProducts, nativeAds)

        val cardGapFilledList = fillCardGap(mixedList)

        // fillCardGap only swaps elements, so the difference counts the ads actually placed; 30
        // products plus 3 ads gives 33 - 30 = 3, and an ad dropped during mixing is not counted.
        val adCount = cardGapFilledList.size - filteredProducts.size

        return Pair(cardGapFilledList, adCount)
    }

    @VisibleForTesting
    fun createNativeAds(
        conditionData: MNCSearchConditionData,
        products: List<MNCProduct>,
        searchResult: MNCSearchResult
    ): List<Any> {
        // Each factory below returns EmptyAdsQueue when its conditions fail, so the combined queue
        // always gets all nine sources.
        val intentDdQueue = AdsQueueForIntentDd(conditionData)
        val campaignDdQueue = createQueueOfCampaignDd(session.distinctCampaignDds, conditionData, products, searchResult)
        val promotionDdQueue = createQueueOfPromotionDd(session.distinctPromotionDds, property, conditionData, products, searchResult)
        val eventDdQueue = createQueueOfEventDd(session.distinctEventDds, products, searchResult)
        val relatedStoreDdQueue = createQueueOfRelatedStoreDd(session.distinctRelatedStoreDds, conditionData, products, searchResult)
        val keywordDdQueue = createQueueOfKeywordDd(conditionData, searchResult)
        val couponDdQueue = createQueueOfCouponDd(session.distinctCouponDds, conditionData, products)
        val attributeDdQueue = createQueueOfAttributeDd(conditionData, searchResult)
        val productCompareDdQueue = createQueueOfProductCompareDd(property, conditionData, searchResult)

        // ordered by high ~ low priority
        val adsQueue = SrpAdsQueue(
            session,
            intentDdQueue,
            productCompareDdQueue,
            promotionDdQueue,
            campaignDdQueue,
            relatedStoreDdQueue,
            keywordDdQueue,
            couponDdQueue,
            attributeDdQueue,
            eventDdQueue,
        )
        // Integer division: a limit of 30 with an interval of 10 allows 3 ads, and a limit under
        // 10 allows none.
        val maxAdsCount = conditionData.limit / adsInterval
        val nativeAds = mutableListOf<Any>()

        repeat(maxAdsCount) {
            // A null poll adds nothing, so fewer ads than maxAdsCount can come back.
            adsQueue.poll()?.let { nativeAds.add(it) }
        }

        return nativeAds
    }

    @VisibleForTesting
    fun createQueueOfCampaignDd(
        session: DistinctAdsQueue.Session,
        conditionData: MNCSearchConditionData,
        products: List<MNCProduct>,
        searchResult: MNCSearchResult
    ): AdsQueue {
        // Campaign ads are built only when the search has no campaign of its own.
        return if (conditionData.campaign == null) {
            AdsQueueForCampaignDd(
                session,
                products,
                searchResult
            )
        } else {
            EmptyAdsQueue
        }
    }

    @VisibleForTesting
    fun createQueueOfKeywordDd(
        conditionData: MNCSearchConditionData,
        searchResult: MNCSearchResult
    ): AdsQueue {
        // Keyword ads need a keyword search with no campaign, no nddGroupId and no barcode.
        return if (conditionData.hasKeyword &&
            conditionData.campaign == null &&
            conditionData.nddGroupId.isNullOrEmpty() &&
            conditionData.barCode.isNullOrEmpty()
        ) {
            AdsQueueForKeywordDd(searchResult)
        } else {
            EmptyAdsQueue
        }
    }

    @VisibleForTesting
    fun createQueueOfPromotionDd(
        session: DistinctAdsQueue.Session,
        property: MNCAppProperty,
        conditionData: MNCSearchConditionData,
        products: List<MNCProduct>,
        searchResult: MNCSearchResult
    ): AdsQueue {
        // A missing category counts as level 0, which keeps promotion ads on.
        val isCategoryDataNotEmpty = (conditionData.category?.level ?: 0) > 0
        // Only Sas with a category of level above 0 turns promotion ads off; every other case
        // builds them.
        return if (property == MNCAppProperty.Sas &&
            conditionData.hasCategory &&
            isCategoryDataNotEmpty
        ) {
            EmptyAdsQueue
        } else {
            AdsQueueForPromotionDd(
                session,
                property,
                products,
                searchResult
            )
        }
    }

    @VisibleForTesting
    fun createQueueOfEventDd(
        session: DistinctAdsQueue.Session,
        products: List<MNCProduct>,
        searchResult: MNCSearchResult
    ): AdsQueue {
        return AdsQueueForEventDd(
            session,
            products,
            searchResult
        )
    }

    @VisibleForTesting
    fun createQueueOfAttributeDd(
        conditionData: MNCSearchConditionData,
        searchResult: MNCSearchResult
    ): AdsQueue {
        // Attribute ads need a search without a keyword, attribute filters, campaign, nddGroupId
        // or barcode, so they never appear together with keyword ads.
        return if (!conditionData.hasKeyword &&
            conditionData.filterSet.attributes.isEmpty() &&
            conditionData.campaign == null &&
            conditionData.nddGroupId.isNullOrEmpty() &&
            conditionData.barCode.isNullOrEmpty()
        ) {
            AdsQueueForAttributeDd(searchResult)
        } else {
            EmptyAdsQueue
        }
    }

    @VisibleForTesting
    fun createQueueOfRelatedStoreDd(
        session: DistinctAdsQueue.Session,
        conditionData: MNCSearchConditionData,
        products: List<MNCProduct>,
        searchResult: MNCSearchResult
    ): AdsQueue {
        // Uses the allocator's own property: Sas builds the queue unless the search is in a store
        // or seller, Auction always builds it with isSocialPack set, and any other property gets
        // none.
        return when (property) {
            MNCAppProperty.Sas -> {
                if (conditionData.isInStoreOrSeller) {
                    EmptyAdsQueue
                } else {
                    AdsQueueForRelatedStoreDd(
                        session,
                        products,
                        searchResult,
                        isSocialPack = false
                    )
                }
            }
            MNCAppProperty.Auction -> {
                AdsQueueForRelatedStoreDd(
                    session,
                    products,
                    searchResult,
                    isSocialPack = true
                )
            }
            else -> {
                EmptyAdsQueue
            }
        }
    }

    @VisibleForTesting
    fun createQueueOfCouponDd(
        session: DistinctAdsQueue.Session,
        conditionData: MNCSearchConditionData,
        products: List<MNCProduct>
    ): AdsQueue {
        return when (property) {
            MNCAppProperty.Auction -> {
                // Coupon ads exist only for Auction, and only when the config flag is on and the
                // search is not in a store or seller.
                if (MNCConfigManager.isEnableCouponDd && !conditionData.isInStoreOrSeller) {
                    AdsQueueForCouponDd(
                        session,
                        products
                    )
                } else {
                    EmptyAdsQueue
                }
            }
            else -> {
                EmptyAdsQueue
            }
        }
    }

    @VisibleForTesting
    fun createQueueOfProductCompareDd(
        property: MNCAppProperty,
        conditionData: MNCSearchConditionData,
        searchResult: MNCSearchResult
    ): AdsQueue {
        // Product-compare ads exist only for a Sas keyword search.
        return if (property == MNCAppProperty.Sas && conditionData.hasKeyword) {
            AdsQueueForProductCompareDd(searchResult)
        } else {
            EmptyAdsQueue
        }
    }

    @VisibleForTesting
    fun mixProductWithNativeAds(products: List<MNCProduct>, nativeAds: List<Any>): List<Any> {
        val list = mutableListOf<Any>()
        // With the defaults, a list of fewer than 13 products gets all ads appended after the
        // products.
        if (products.size < adsInterval + adsMinDistance) { // if count of products < min ad positions, no need to mix products and ads
            list.addAll(products)
            list.addAll(nativeAds)
        } else {
            val adsByPositionMap = mutableMapOf<Int, Any>()
            // Intent and suggestion positions come from the ad itself; any other ad goes to (index
            // + 1) * adsInterval, so the first is at 10 and the second at 20.
            nativeAds.forEachIndexed { index, ad ->
                val adPosition = when (ad) {
                    is MNCProduct -> {
                        when {
                            ad.intentNativeAds != null -> {
                                ad.intentNativeAds.position
                            }
                            ad.productSuggestion != null -> {
                                ad.productSuggestion.position
                            }
                            else -> {
                                (index + 1) * adsInterval
                            }
                        }
                    }
                    else -> {
                        (index + 1) * adsInterval
                    }
                }
                // Keyed by position, so a later ad with the same position replaces an earlier one
                // and the earlier ad is dropped.
                adsByPositionMap[adPosition] = ad
            }

            // Before product index is appended, the list holds at least index elements, so an ad
            // keyed at index lands at that index of the result; with ads at 10 and 20, the second
            // is inserted between products 18 and 19.
            products.forEachIndexed { index, product ->
                if (adsByPositionMap.containsKey(index)) {
                    // positions starts from 0, hence counting of adsByPositionMap should be less than ads interval
                    adsByPositionMap.remove(index)?.also {
                        val nextIndex: Int = index
                        list.add(nextIndex, it)
                    }
                }
                // The product always follows any ad inserted at its index, and positions past the
                // last product or below 0 never match, so those ads end up at the tail.
                list.add(product)
            }

            // put rest of ads to the end of the products
            list.addAll(adsByPositionMap.values)
        }

        return list
    }

    /**
     * Algorithm to change one if two are rectangle.
     */
    @VisibleForTesting
    fun fillCardGap(src: List<Any>) = src.toMutableList().apply {
        // A full-span ad at an odd index is swapped with the element before it, moving it to an
        // even index; an ad at 3 moves to 2, and the displaced element goes to 3.
        for (i in indices) {
            val ad = this[i]
            if (ad is NativeAd && ad.isFullSpan && i > 0 && i % 2 == 1) {
                Collections.swap(this, i - 1, i)
            }
        }
    }

    @VisibleForTesting
    fun filterProductsByNativeAds(
        products: List<MNCProduct>,
        nativeAds: List<Any>
    ): List<MNCProduct> {
        // Only NativeAd entries with a non-null filterProductId count; every product whose id
        // matches one is removed.
        val productIdsInAds = nativeAds.mapNotNull { (it as? NativeAd)?.filterProductId }
        return products.filterNot { product: MNCProduct ->
            productIdsInAds.contains(product.id)
        }
    }
}
