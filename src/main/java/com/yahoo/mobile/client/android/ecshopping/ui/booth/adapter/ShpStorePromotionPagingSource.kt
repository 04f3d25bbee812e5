/*
 * Supplies a paged list of store promotion items to the Paging library by merging four streams
 * fetched from ShpStoreClient: coupons, promotion-code campaigns, promotions with products, and
 * cross promotions. On each load, the nested fetcher first refills whichever of its queues are
 * empty and not yet ended, running the needed requests concurrently. The load then drains those
 * shared queues into display items. Cross promotions lead the page, followed by template modules
 * when the key is 1 and by point activities on the first load only. After that, a load empties
 * just one of the coupon, campaign or promotion queues, in that priority, and getRefreshKey resets
 * the fetcher's stream positions.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.booth.adapter

import android.util.Pair
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStore
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreEcouponActivity
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreEcouponActivityList
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStorePointActivityList
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreProduct
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStorePromotion
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStorePromotionCodeList
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStorePromotionDetail
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStorePromotionList
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreTemplate
import com.yahoo.mobile.client.android.ecshopping.network.ShpStoreClient
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.ShpStoreCampaignItem
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.ShpStoreCrossPromotionItem
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.ShpStoreEcouponPromotionItem
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.ShpStoreGeneralPromotionHavingProductsItem
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.ShpStorePointActivityPromotionItem
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.ShpStorePromotionItem
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.ShpStorePromotionItemType
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.ShpStoreTemplateModuleItem
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.supervisorScope
import java.util.LinkedList

/**
 * The constructor arguments are fixed for the source's lifetime. store goes into every template
 * module item, pointActivities is turned into items once, and topProductUrls is passed to point
 * activity, coupon and campaign items; storeId only configures the fetcher.
 */
class ShpStorePromotionPagingSource(
    storeId: String,
    private val store: ShpStore?,
    private val pointActivities: ShpStorePointActivityList?,
    private val storeTemplate: ShpStoreTemplate?,
    private val topProductUrls: List<String>?
) : PagingSource<Int, ShpStorePromotionItem>() {
    companion object {
        /**
         * Products requested per promotion, for both the regular and the cross promotion requests.
         */
        private const val PROMOTION_PRODUCT_COUNT: Int = 3
        /**
         * Promotions per request; promotionStreamStartIndex advances by this after each promotion
         * fetch.
         */
        private const val PROMOTION_PAGE_SIZE: Int = 10
        /**
         * Coupons per request; with a start index of 1, the second coupon request starts at 101.
         */
        private const val COUPON_PAGE_SIZE: Int = 100
    }

    /**
     * While this is false, every single-receive coupon emitted is recorded in
     * waitForNotifyCouponQueue.
     */
    private var notifiedFoundFirstNotReceivedCoupon: Boolean = false
    /**
     * Holds the queues and stream positions shared across loads, so its state carries over from
     * one load call to the next.
     */
    private val couponAndPromotionParallelFetcher = CouponAndPromotionParallelFetcher(storeId)
    /**
     * -1 means not computed yet; the point activity step runs only while it is -1 and sets it, so
     * point activities are emitted in a single load.
     */
    private var totalPromotionCount: Int = -1
    /**
     * Each entry pairs a coupon with its index in the data list of the load that produced it; the
     * index is page-relative, not an absolute position.
     */
    private val waitForNotifyCouponQueue = LinkedList<Pair<Int, ShpStoreEcouponActivity>>()

    /**
     * Keeps one queue per stream; fetch refills only empty queues and cacheInBackground pops from
     * them, so fetched items not yet consumed wait for a later load.
     */
    private class CouponAndPromotionParallelFetcher(private val storeId: String) {
        // Visible count from the latest coupon response, after hidden coupons are subtracted.
        var totalCoupons: Int = 0
            private set

        var totalPromotions: Int = 0
            private set

        var totalCampaigns: Int = 0
            private set

        // Filled by fetch and drained directly by cacheInBackground.
        val couponQueue: LinkedList<ShpStoreEcouponActivity> = LinkedList()
        val promotionQueue: LinkedList<ShpStorePromotion> = LinkedList()
        val campaignQueue: LinkedList<ShpStorePromotionCodeList.Campaign> = LinkedList()
        val crossPromotionQueue: LinkedList<ShpStorePromotionList> = LinkedList()

        // 1-based start indexes into the paged coupon and promotion requests.
        private var couponStreamStartIndex: Int = 1
        private var promotionStreamStartIndex: Int = 1
        // Once set, the matching stream is not requested again until reset.
        private var reachCouponStreamEnd: Boolean = false
        private var reachPromotionStreamEnd: Boolean = false
        private var reachCampaignStreamEnd: Boolean = false
        private var reachCrossPromotionStreamEnd: Boolean = false

        // Any failure is printed and turned into null, which fetch treats as the end of the coupon
        // stream.
        private suspend fun fetchCoupon(storeId: String, startIndex: Int): ShpStoreEcouponActivityList? {
            return try {
                ShpStoreClient.getECouponActivityList(storeId, startIndex, COUPON_PAGE_SIZE)
            } catch (t: Throwable) {
                t.printStackTrace()
                null
            }
        }

        // A null result here ends the promotion stream in fetch.
        private suspend fun fetchPromotion(storeId: String, startIndex: Int): ShpStorePromotionList? {
            return try {
                // Asks for PROMOTION_PRODUCT_COUNT products per promotion, ordered by the end_time
                // key.
                ShpStoreClient.getStorePromotionsWithProduct(storeId, startIndex, PROMOTION_PAGE_SIZE, PROMOTION_PRODUCT_COUNT, "end_time")
            } catch (t: Throwable) {
                t.printStackTrace()
                null
            }
        }

        // Failure yields null, yet the campaign stream is still marked ended, so it is not retried
        // until reset.
        private suspend fun fetchCampaign(storeId: String): ShpStorePromotionCodeList? {
            return try {
                ShpStoreClient.getStorePromotionCodes(storeId)
            } catch (t: Throwable) {
                t.printStackTrace()
                null
            }
        }

        // As with campaigns, one attempt per reset whether or not it succeeds.
        private suspend fun fetchCrossPromotion(storeId: String): ShpStorePromotionList? {
            return try {
                ShpStoreClient.getStoreCrossPromotions(storeId, PROMOTION_PRODUCT_COUNT)
            } catch (t: Throwable) {
                t.printStackTrace()
                null
            }
        }

        // Starts all needed requests before awaiting any, so they run concurrently, then applies
        // results in a fixed order: coupons, campaigns, promotions, cross promotions.
        // supervisorScope keeps one failing child from cancelling the others.
        suspend fun fetch() {
            supervisorScope {
                val needFetchCoupon: Boolean = couponQueue.isEmpty() && !reachCouponStreamEnd
                val needFetchCampaign: Boolean = campaignQueue.isEmpty() && !reachCampaignStreamEnd
                val needFetchPromotion: Boolean = promotionQueue.isEmpty() && !reachPromotionStreamEnd
                val needFetchCrossPromotion: Boolean = crossPromotionQueue.isEmpty() && !reachCrossPromotionStreamEnd

                // Returns without any request when every stream either has queued items or has
                // ended.
                if (!needFetchCoupon && !needFetchCampaign && !needFetchPromotion && !needFetchCrossPromotion) {
                    return@supervisorScope
                }

                val asyncCoupon: Deferred<ShpStoreEcouponActivityList?>? = if (needFetchCoupon) {
                    async {
                        val listData: ShpStoreEcouponActivityList? = fetchCoupon(storeId, couponStreamStartIndex)
                        // Advanced after the request whatever it returned; a null result also ends
                        // the stream, so the new index goes unused until reset.
                        couponStreamStartIndex += COUPON_PAGE_SIZE
                        listData
                    }
                } else {
                    null
                }

                val asyncCampaign: Deferred<ShpStorePromotionCodeList?>? = if (needFetchCampaign) {
                    async { fetchCampaign(storeId) }
                } else {
                    null
                }

                val asyncPromotion =
                    if (needFetchPromotion) {
                        async {
                            val promotionList: ShpStorePromotionList? = fetchPromotion(storeId, promotionStreamStartIndex)
                            promotionStreamStartIndex += PROMOTION_PAGE_SIZE
                            promotionList
                        }
                    } else {
                        null
                    }

                val asyncCrossPromotion =
                    if (needFetchCrossPromotion) {
                        async {
                            fetchCrossPromotion(storeId)
                        }
                    } else {
                        null
                    }

                asyncCoupon?.let {
                    val listData: ShpStoreEcouponActivityList? = it.await()
                    val coupons = listData?.activity
                    // A failed or empty page ends the coupon stream; there is no retry.
                    if (listData == null || coupons.isNullOrEmpty()) {
                        reachCouponStreamEnd = true
                    } else {
                        // Clamped at zero, e.g. total 5 with 7 hidden gives 0 rather than -2; each
                        // non-empty page overwrites the previous value.
                        totalCoupons = Math.max(listData.total - listData.hiddenCount, 0)
                        couponQueue.addAll(coupons)
                    }
                }

                asyncCampaign?.let {
                    it.await()?.let { campaignList ->
                        val campaigns = campaignList.campaigns
                        if (campaigns.isNullOrEmpty()) {
                            // No campaigns in particular section
                        } else {
                            // Taken only from a non-empty campaign list; an empty one leaves
                            // totalCampaigns unchanged.
                            totalCampaigns = campaignList.resultsTotal
                            campaignQueue.addAll(campaigns)
                        }
                    }

                    // Campaign only have one stream, mark reaching end.
                    reachCampaignStreamEnd = true
                }

                asyncPromotion?.let {
                    val promotionList: ShpStorePromotionList? = it.await()
                    val promotions = promotionList?.promotion
                    // Same end rule as coupons: a failed or empty page stops further promotion
                    // requests.
                    if (promotionList == null || promotions.isNullOrEmpty()) {
                        reachPromotionStreamEnd = true
                    } else {
                        totalPromotions = promotionList.total
                        promotionQueue.addAll(promotions)
                    }
                }

                // The whole list is queued as one entry because cacheInBackground turns it into a
                // single cross promotion item plus its entries.
                asyncCrossPromotion?.let {
                    it.await()?.let { crossPromotionList ->
                        if (!crossPromotionList.promotion.isNullOrEmpty()) {
                            // crossPromotionList.promotion is not nullOrEmpty, so use add(ShpStorePromotionList) directly.
                            crossPromotionQueue.add(crossPromotionList)
                        }
                    }

                    // cross_promotion only have one stream, mark reaching end.
                    reachCrossPromotionStreamEnd = true
                }
            }
        }

        // Clears stream positions and end flags so the next fetch starts each stream again from
        // its first page; queued items and totals are kept.
        fun reset() {
            couponStreamStartIndex = 1
            promotionStreamStartIndex = 1
            reachCouponStreamEnd = false
            reachPromotionStreamEnd = false
            reachCampaignStreamEnd = false
            reachCrossPromotionStreamEnd = false
        }
    }

    private suspend fun cacheInBackground(params: LoadParams<Int>): LoadResult<Int, ShpStorePromotionItem> {
        // A null key means the initial load; only key 1 adds template modules.
        val curStartIndex: Int = params.key ?: 1
        val promotions: MutableList<ShpStorePromotionItem> = ArrayList()

        // Must run before the queues are read, since it is what refills them.
        couponAndPromotionParallelFetcher.fetch()

        val shpStoreModulesList: List<ShpStoreTemplate.Module> = storeTemplate?.modules?.module ?: emptyList()
        val hasStoreTemplateModules: Boolean = shpStoreModulesList.isNotEmpty()

        val crossPromotionQueue: LinkedList<ShpStorePromotionList> = couponAndPromotionParallelFetcher.crossPromotionQueue
        val couponQueue: LinkedList<ShpStoreEcouponActivity> = couponAndPromotionParallelFetcher.couponQueue
        val campaignQueue: LinkedList<ShpStorePromotionCodeList.Campaign> = couponAndPromotionParallelFetcher.campaignQueue
        val promotionQueue: LinkedList<ShpStorePromotion> = couponAndPromotionParallelFetcher.promotionQueue

        // Step: Store cross promotion
        while (crossPromotionQueue.isNotEmpty()) {
            val crossPromotionList: ShpStorePromotionList = crossPromotionQueue.pop()
            val list: List<ShpStorePromotionDetail>? = crossPromotionList.promotion
            // Each non-empty list adds one summary item and puts its entries ahead of queued
            // regular promotions, so they appear first when the promotion queue is drained.
            if (!list.isNullOrEmpty()) {
                promotions.add(ShpStoreCrossPromotionItem(crossPromotionList))
                // Cross promotions go to the front of the promotion queue.
                promotionQueue.addAll(0, list)
            }
        }

        // Step: StoreTemplate (brand modules)
        if (hasStoreTemplateModules && curStartIndex == 1) {
            // Position just after the cross promotion items; brand look modules are inserted here.
            val modulesStartOffset: Int = promotions.size

            for (module: ShpStoreTemplate.Module in shpStoreModulesList) {
                // Modules without an item type are skipped.
                val promotionItemType: ShpStorePromotionItemType = module.getPromotionItemType() ?: continue
                val item = ShpStoreTemplateModuleItem(module, promotionItemType, store)

                // Each brand look is inserted at the same offset, pushing earlier ones back:
                // modules A, brand look X, B, brand look Y produce Y, X, A, B.
                when (promotionItemType) {
                    ShpStorePromotionItemType.StoreTemplateBrandLook -> {
                        // Show brand_look before the other template modules
                        promotions.add(modulesStartOffset, item)
                    }

                    else -> {
                        promotions.add(item)
                    }
                }
            }
        }

        // Step: Store point activity
        if (totalPromotionCount == -1) {
            // Summed from the totals known after the first fetch plus the number of point
            // activities; campaigns are not counted.
            totalPromotionCount = couponAndPromotionParallelFetcher.totalCoupons + couponAndPromotionParallelFetcher.totalPromotions
            pointActivities?.pointActivity?.let {
                totalPromotionCount += it.size
                for (activity in it) {
                    promotions.add(ShpStorePointActivityPromotionItem(activity, topProductUrls))
                }
            }
        }

        // Step: coupon
        if (couponQueue.isNotEmpty()) {
            while (couponQueue.isNotEmpty()) {
                val coupon: ShpStoreEcouponActivity = couponQueue.pop()
                promotions.add(ShpStoreEcouponPromotionItem(coupon, topProductUrls))

                if (!notifiedFoundFirstNotReceivedCoupon && coupon.isSingleReceiveType) {
                    // promotions.size - 1 is the index of the coupon item just added, e.g. 4 if
                    // four items precede it on this page.
                    waitForNotifyCouponQueue.add(Pair(promotions.size - 1, coupon))
                }
            }
        }
        // Step: Store campaign
        else if (campaignQueue.isNotEmpty()) {
            // Reached only on a load where the coupon queue is empty.
            while (campaignQueue.isNotEmpty()) {
                val campaign: ShpStorePromotionCodeList.Campaign = campaignQueue.pop()
                promotions.add(ShpStoreCampaignItem(campaign, topProductUrls))
            }
        }
        // Step: Store promotion list
        else if (promotionQueue.isNotEmpty()) {
            // Reached only when both the coupon and campaign queues are empty.
            while (promotionQueue.isNotEmpty()) {
                val promotion: ShpStorePromotion = promotionQueue.pop()
                val products: List<ShpStoreProduct>? = promotion.product

                // Promotions without products add no item, so a load whose promotions all lack
                // products returns an empty page.
                if (!products.isNullOrEmpty()) {
                    promotions.add(ShpStoreGeneralPromotionHavingProductsItem(promotion, products.size))
                }
            }
        }

        // prevKey is always null, so paging only appends. nextKey counts emitted items, e.g. key 1
        // with 12 items gives 13, and does not index the backend streams, which the fetcher tracks
        // itself. An empty page gives a null nextKey and ends loading.
        return LoadResult.Page(
            data = promotions,
            prevKey = null,
            nextKey = if (promotions.isEmpty()) {
                null
            } else {
                curStartIndex + promotions.size
            }
        )
    }

    /**
     * Any Throwable from loading, including one from building items, becomes LoadResult.Error.
     */
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ShpStorePromotionItem> {
        return try {
            cacheInBackground(params)
        } catch (t: Throwable) {
            LoadResult.Error(t)
        }
    }

    /**
     * Returning null makes a refresh start again from key 1; resetting the fetcher here lets every
     * stream be requested again from its first page.
     */
    override fun getRefreshKey(state: PagingState<Int, ShpStorePromotionItem>): Int? {
        couponAndPromotionParallelFetcher.reset()
        return null
    }

    /**
     * Callback for a tap on a template module, given its link.
     */
    interface OnStoreTemplateClickListener {
        fun onStoreTemplateClick(linkUri: String)
    }

    /**
     * Callback for a tap on a brand look, given a link that may be null and a position.
     */
    interface OnStoreBrandLookClickListener {
        fun onStoreBrandLookClick(linkUri: String?, pos: Int)
    }
}
