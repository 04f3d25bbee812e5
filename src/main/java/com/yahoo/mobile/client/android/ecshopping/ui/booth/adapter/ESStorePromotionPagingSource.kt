/*
 * Builds the pages of a store's promotion list for Paging by fetching coupons, campaigns, general
 * promotions and cross promotions in parallel and turning them into IPromotionItem rows. Each load
 * first calls the nested fetcher's fetch, which refills only the queues that are empty and whose
 * stream has not ended, then blocks on a latch until every request it started has finished. The
 * paging source then drains the queues in a fixed priority. The fetcher's queues, cursors and end
 * flags live as long as this source. getRefreshKey resets the cursors and end flags. Page keys are
 * item offsets starting at 1.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.booth.adapter

import android.util.Pair
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.yahoo.mobile.client.android.ecshopping.models.store.ESPointActivities
import com.yahoo.mobile.client.android.ecshopping.models.store.ESPromotion
import com.yahoo.mobile.client.android.ecshopping.models.store.ESStore
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreECouponActivity
import com.yahoo.mobile.client.android.ecshopping.models.store.StorePromotionCodes
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreTemplate
import com.yahoo.mobile.client.android.ecshopping.network.ECStoreClient
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.CampaignItem
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.CrossPromotionItem
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.EcouponPromotionItem
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.GeneralPromotionHavingProductsItem
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.IPromotionItem
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.PointActivityPromotionItem
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.PromotionItemType
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.StoreTemplateModuleItem
import java.util.LinkedList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * store, pointActivities, storeTemplate and topProductUrls are only passed into the items built
 * here, while storeId goes only to the fetcher.
 */
class ESStorePromotionPagingSource(
    storeId: String,
    private val store: ESStore?,
    private val pointActivities: ESPointActivities?,
    private val storeTemplate: StoreTemplate?,
    private val topProductUrls: List<String>?
) : PagingSource<Int, IPromotionItem>() {

    companion object {
        /**
         * Number of products asked for per promotion, used by both the promotion request and the
         * cross promotion request.
         */
        private const val PROMOTION_PRODUCT_COUNT = 3
        /**
         * Page size of the promotion request and also the step added to the promotion cursor each
         * time a request is submitted.
         */
        private const val PROMOTION_PAGE_SIZE = 10
        /**
         * Page size of the coupon request and the step added to the coupon cursor, so the cursor
         * goes 1, 101, 201 and so on.
         */
        private const val COUPON_PAGE_SIZE = 100
    }

    /**
     * While this is false, single-receive coupons are queued in waitForNotifyCouponQueue.
     */
    private var notifiedFoundFirstNotReceivedCoupon = false

    /**
     * Each paging source gets its own fetcher backed by a new cached thread pool, so queued but
     * undrained items carry over from one load to the next.
     */
    private val couponAndPromotionParallelFetcher = CouponAndPromotionParallelFetcher(
        storeId,
        Executors.newCachedThreadPool()
    )
    /**
     * -1 means not yet computed. The first load sets it, and the same check makes point activity
     * items appear only on that first load.
     */
    private var totalPromotionCount: Int = -1

    /**
     * Store the coupon's absolute position and its info.
     */
    private val waitForNotifyCouponQueue = LinkedList<Pair<Int, StoreECouponActivity>>()

    /**
     * Blocking work runs on whatever thread calls load, since load does not switch dispatchers.
     * Cross promotions and template modules come first, then point activities, then exactly one of
     * the coupon, campaign or general promotion queues.
     */
    private fun cacheInBackground(params: LoadParams<Int>): LoadResult<Int, IPromotionItem> {
        // A null key, on the initial load or after a refresh, since getRefreshKey returns null,
        // starts at offset 1.
        val startIndex = params.key ?: 1
        val results: MutableList<IPromotionItem> = ArrayList()
        // Returns only after every request it started has finished, so the queues read below
        // already hold this round's results plus any leftovers.
        couponAndPromotionParallelFetcher.fetch()
        val storeTemplateModules = if (storeTemplate?.modules?.module?.isNotEmpty() == true) {
            storeTemplate.modules.module
        } else emptyList()
        val hasStoreTemplate = storeTemplateModules.isNotEmpty()
        val crossPromotionList = couponAndPromotionParallelFetcher.crossPromotionQueue
        val couponList = couponAndPromotionParallelFetcher.couponQueue
        val campaignList = couponAndPromotionParallelFetcher.campaignQueue
        val generalPromotionList = couponAndPromotionParallelFetcher.promotionQueue
        // Each cross promotion group with promotions becomes one CrossPromotionItem, and its
        // promotions are inserted at the head of the general promotion queue, so they come before
        // fetched promotions when that queue is drained.
        if (crossPromotionList.isNotEmpty()) {
            while (crossPromotionList.isNotEmpty()) {
                val crossPromotions = crossPromotionList.pop()
                if (!crossPromotions.promotion.isNullOrEmpty()) {
                    results.add(CrossPromotionItem(crossPromotions))
                    generalPromotionList.addAll(0, crossPromotions.promotion!!)
                }
            }
        }
        // Template modules are added only to the first page.
        if (startIndex == 1 && hasStoreTemplate) {
            // Brand look modules go right after the cross promotion items.
            val brandLookStartIndex = results.size
            for (module in storeTemplateModules) {
                // Modules without a promotion item type are skipped.
                val promotionItemType = module.promotionItemType ?: continue
                val promotionItem = StoreTemplateModuleItem(module, promotionItemType, store)
                if (promotionItemType == PromotionItemType.StoreTemplateBrandLook) {
                    // Each brand look is inserted at the same index, so later ones come before
                    // earlier ones. With one cross item X and modules A (brand look), C (other), B
                    // (brand look), the result is [X, B, A, C].
                    results.add(brandLookStartIndex, promotionItem)
                } else {
                    results.add(promotionItem)
                }
            }
        }
        if (totalPromotionCount == -1) {
            // Campaigns are not part of this total. It uses the totals from the fetch that just
            // ran, plus the number of point activities.
            totalPromotionCount = couponAndPromotionParallelFetcher.totalCoupons + couponAndPromotionParallelFetcher.totalPromotions
            pointActivities?.pointActivity?.run { totalPromotionCount += size }
            pointActivities?.pointActivity?.run {
                forEach { pointActivityItem ->
                    results.add(PointActivityPromotionItem(pointActivityItem, topProductUrls))
                }
            }
        }
        // Only one category is drained per load. Campaigns are shown only when no coupons are
        // queued after the fetch, and general promotions only when both are empty. Because fetch
        // keeps refilling coupons until their stream ends, the other two appear only after that.
        if (couponList.isNotEmpty()) {
            while (couponList.isNotEmpty()) {
                val couponActivity = couponList.pop()
                results.add(EcouponPromotionItem(couponActivity, topProductUrls))
                // While the flag is false, each single-receive coupon is queued with results.size
                // - 1, the index of the item just added. For example, the third item gives 2.
                if (!notifiedFoundFirstNotReceivedCoupon && couponActivity.isSingleReceiveType()) {
                    val couponPosition = results.size - 1
                    waitForNotifyCouponQueue.add(Pair(couponPosition, couponActivity))
                }
            }
        } else if (campaignList.isNotEmpty()) {
            while (campaignList.isNotEmpty()) {
                val campaign = campaignList.pop()
                results.add(CampaignItem(campaign, topProductUrls))
            }
        } else if (generalPromotionList.isNotEmpty()) {
            while (generalPromotionList.isNotEmpty()) {
                val promotion = generalPromotionList.pop()
                val productList = promotion.product
                // Promotions with no products are dropped. The item gets the number of products
                // returned.
                if (!productList.isNullOrEmpty()) {
                    val promotionProductCount = productList.size
                    results.add(
                        GeneralPromotionHavingProductsItem(
                            promotion,
                            promotionProductCount
                        )
                    )
                }
            }
        }
        // Example: a page loaded with key 1 that holds 12 items gives next key 13. An empty page
        // gives null, which ends paging. prevKey is always null, so only appending is possible.
        val nextKey = if (results.isNotEmpty()) startIndex + results.size else null
        return LoadResult.Page(data = results, prevKey = null, nextKey = nextKey)
    }

    /**
     * Any Throwable from fetching or building items is returned as LoadResult.Error instead of
     * being thrown.
     */
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, IPromotionItem> = try {
        cacheInBackground(params)
    } catch (e: Throwable) {
        LoadResult.Error(e)
    }

    /**
     * Paging calls this for a refresh key. As a side effect it rewinds the fetcher's cursors and
     * end flags, but it clears neither the queues nor totalPromotionCount. Returning null makes
     * the refresh start at offset 1.
     */
    override fun getRefreshKey(state: PagingState<Int, IPromotionItem>): Int? {
        couponAndPromotionParallelFetcher.reset()
        return null
    }

    interface OnStoreTemplateClickListener {
        fun onStoreTemplateClick(url: String)
    }

    interface OnStoreBrandLookClickListener {
        fun onStoreBrandLookClick(imageUrl: String?, rsPos: Int)
    }

    /**
     * The public queues are popped, and promotionQueue is also prepended, by the paging source.
     * Worker threads write only to one-slot holder lists, and the queues are changed on the thread
     * calling fetch after the latch is released.
     */
    class CouponAndPromotionParallelFetcher(private val storeId: String, private val executor: ExecutorService) {
        val crossPromotionQueue = LinkedList<ESPromotion.ESPromotions>()
        val couponQueue = LinkedList<StoreECouponActivity>()
        val promotionQueue = LinkedList<ESPromotion>()
        val campaignQueue = LinkedList<StorePromotionCodes.Campaign>()
        var totalCoupons:Int = 0
            private set
        var totalPromotions:Int = 0
            private set
        var totalCampaigns: Int = 0
            private set
        /**
         * 1-based cursors for the two paged streams. Campaigns and cross promotions have no cursor
         * and are requested once until reset.
         */
        private var couponStreamStartIndex = 1
        private var mPromotionStreamStartIndex = 1
        private var reachCouponStreamEnd = false
        private var reachPromotionStreamEnd = false
        private var reachCampaignStreamEnd = false
        private var reachCrossPromotionStreamEnd = false

        fun fetch() {
            var requestCount = 0
            // A stream is requested only when its queue is empty and its end has not been reached.
            // requestCount must equal the number of jobs submitted, or await would hang or return
            // early.
            val needFetchCouponItem = if (couponQueue.isEmpty() && !reachCouponStreamEnd) true else false
            if (needFetchCouponItem) requestCount++
            val needFetchCampaignItem = if (campaignQueue.isEmpty() && !reachCampaignStreamEnd) true else false
            if (needFetchCampaignItem) requestCount++
            val needFetchPromotionItem = if (promotionQueue.isEmpty() && !reachPromotionStreamEnd) true else false
            if (needFetchPromotionItem) requestCount++
            val needFetchCrossPromotionItem = if (crossPromotionQueue.isEmpty() && !reachCrossPromotionStreamEnd) true else false
            if (needFetchCrossPromotionItem) requestCount++
            if (requestCount == 0) return
            val completeSignal = CountDownLatch(requestCount)
            // A single-slot list acts as a mutable holder for the worker's result. It starts at
            // null, so a failed request reads back as null.
            val couponResults: MutableList<StoreECouponActivity.StoreEcouponActivities?> = ArrayList(1)
            couponResults.add(null)
            if (needFetchCouponItem) {
                executor.execute(createFetchCouponJob(couponResults, completeSignal, storeId, couponStreamStartIndex))
                // The cursor advances at submission, whether or not the request succeeds. For
                // example, 1 becomes 101.
                couponStreamStartIndex += COUPON_PAGE_SIZE
            }
            val campaignResults: MutableList<StorePromotionCodes?> = ArrayList(1)
            campaignResults.add(null)
            if (needFetchCampaignItem) executor.execute(createFetchCampaignJob(campaignResults, completeSignal, storeId))
            val promotionResults: MutableList<ESPromotion.ESPromotions?> = ArrayList(1)
            promotionResults.add(null)
            if (needFetchPromotionItem) {
                executor.execute(createFetchPromotionJob(promotionResults, completeSignal, storeId, mPromotionStreamStartIndex))
                mPromotionStreamStartIndex += PROMOTION_PAGE_SIZE
            }
            val crossPromotionResults: MutableList<ESPromotion.ESPromotions?> = ArrayList(1)
            crossPromotionResults.add(null)
            if (needFetchCrossPromotionItem) executor.execute(createFetchCrossPromotionJob(crossPromotionResults, completeSignal, storeId))
            // If the wait is interrupted, only the stack trace is printed and processing goes on.
            // Any slot not yet written stays null and is handled like an empty response below.
            try {
                completeSignal.await()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            if (needFetchCouponItem) {
                val result: StoreECouponActivity.StoreEcouponActivities? =
                    couponResults[0]
                val couponList: List<StoreECouponActivity>? =
                    result?.activity
                if (result != null && !couponList.isNullOrEmpty()) {
                    // Hidden coupons are subtracted and the result is clamped at zero. For
                    // example, total 5 with hidden 7 gives 0.
                    totalCoupons = (result.total - result.hiddenCount).coerceAtLeast(0)
                    couponQueue.addAll(couponList)
                } else {
                    // An empty or failed coupon response ends the coupon stream until reset.
                    reachCouponStreamEnd = true
                }
            }
            if (needFetchCampaignItem) {
                val result: StorePromotionCodes? =
                    campaignResults[0]
                val campaignList: List<StorePromotionCodes.Campaign>? =
                    result?.campaigns
                if (result != null && !campaignList.isNullOrEmpty()) {
                    totalCampaigns = result.resultsTotal
                    campaignQueue.addAll(campaignList)
                }
                // Campaigns are one-shot: the end flag is set whether or not anything came back.
                reachCampaignStreamEnd = true
            }
            if (needFetchPromotionItem) {
                val result: ESPromotion.ESPromotions? =
                    promotionResults[0]
                val promotionList: List<ESPromotion>? =
                    result?.promotion
                if (result != null && !promotionList.isNullOrEmpty()) {
                    totalPromotions = result.total
                    promotionQueue.addAll(promotionList)
                } else {
                    // An empty or failed promotion response ends the promotion stream until reset.
                    reachPromotionStreamEnd = true
                }
            }
            if (needFetchCrossPromotionItem) {
                val result: ESPromotion.ESPromotions? =
                    crossPromotionResults[0]
                if (result != null && !result.promotion.isNullOrEmpty()) {
                    crossPromotionQueue.add(result)
                }
                // Cross promotions are one-shot as well: one fetch per reset, whatever the
                // outcome.
                reachCrossPromotionStreamEnd = true
            }
        }

        /**
         * Cursors and end flags go back to their start, while queued items and totals are kept.
         */
        fun reset() {
            couponStreamStartIndex = 1
            mPromotionStreamStartIndex = 1
            reachCouponStreamEnd = false
            reachPromotionStreamEnd = false
            reachCampaignStreamEnd = false
            reachCrossPromotionStreamEnd = false
        }

        /**
         * Each job catches any Throwable so that countDown always runs. Without this, a failing
         * request would leave the latch above zero and fetch would wait forever.
         */
        private fun createFetchCampaignJob(results: MutableList<StorePromotionCodes?>, completeSignal: CountDownLatch, storeId: String): Runnable {
            return Runnable {
                try {
                    results[0] = ECStoreClient.getStorePromotionCodes(storeId)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                completeSignal.countDown()
            }
        }

        /**
         * startIndex is the cursor value captured when the job was created, before fetch advanced
         * it.
         */
        private fun createFetchCouponJob(results: MutableList<StoreECouponActivity.StoreEcouponActivities?>, completeSignal: CountDownLatch, storeId: String, startIndex: Int): Runnable {
            return Runnable {
                try {
                    results[0] = ECStoreClient.getECouponActivityList(storeId, startIndex, COUPON_PAGE_SIZE)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                completeSignal.countDown()
            }
        }

        private fun createFetchCrossPromotionJob(results: MutableList<ESPromotion.ESPromotions?>, completeSignal: CountDownLatch, storeId: String): Runnable {
            return Runnable {
                try {
                    // No paging arguments are passed here, so one response supplies every cross
                    // promotion group for this round.
                    results[0] = ECStoreClient.getStoreCrossPromotions(storeId, PROMOTION_PRODUCT_COUNT)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                completeSignal.countDown()
            }
        }

        private fun createFetchPromotionJob(results: MutableList<ESPromotion.ESPromotions?>, completeSignal: CountDownLatch, storeId: String, startIndex: Int): Runnable {
            return Runnable {
                try {
                    // Uses the cursor captured at creation together with the fixed page size and
                    // product count.
                    results[0] = ECStoreClient.getStorePromotionsWithProduct(storeId, startIndex, PROMOTION_PAGE_SIZE, PROMOTION_PRODUCT_COUNT, "end_time")
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                completeSignal.countDown()
            }
        }
    }
}
