/*
 * Wraps the network calls behind the discovery stream as RxJava Singles and adds diagnostics to
 * each one. Results that arrive empty or unavailable are reported through
 * SplunkTracker.logWrongData but are still emitted. Errors are reported through logRxError. Some
 * methods then swallow the error by emitting a NOT_FOUND value, while getCreditCardAds,
 * getNewlyMIPItems, getRecommendedFlagshipStores, getTodayDeals and getTodayFlagshipStores pass it
 * on to the subscriber. The class holds no state of its own beyond the two caps in its companion
 * object, so its methods can be called in any order.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.remote

import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecshopping.models.sas.BestSellers
import com.yahoo.mobile.client.android.ecshopping.models.sas.DailyDealProduct
import com.yahoo.mobile.client.android.ecshopping.models.sas.DsCategoryTab
import com.yahoo.mobile.client.android.ecshopping.models.sas.FlagshipStore
import com.yahoo.mobile.client.android.ecshopping.models.sas.TodayDeals
import com.yahoo.mobile.client.android.ecshopping.models.sas.TodayFlagshipStore
import com.yahoo.mobile.client.android.ecshopping.models.sas.UserTargeting
import com.yahoo.mobile.client.android.ecshopping.models.shopping.CreditCardADs
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECPopularItems
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingAPIClient
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecshopping.util.ArrayUtils
import com.yahoo.mobile.client.android.ecshopping.util.PreferenceUtils
import io.reactivex.Single
import kotlinx.coroutines.rx2.rxSingle

/**
 * Remote repository for the data comes from the network
 */
class DiscoveryStreamRemoteRepository {
     /**
     * Fetch best sellers
     */
    fun getBestSellers(limit: Int): Single<BestSellers> {
        // doOnError sits before onErrorReturnItem so the failure is logged before it is replaced
        // by BestSellers.NOT_FOUND. If the two were swapped, the error would already be gone and
        // nothing would be logged. Subscribers never receive onError from this Single.
        return ECShoppingClient.getInstance().getBestSellers(limit, true)
                .doOnSuccess { bestSellers ->
                    if (!bestSellers.isAvailable()) {
                        // An unavailable result is only logged here. It still reaches the
                        // subscriber unchanged.
                        SplunkTracker.logWrongData("bestSellers", bestSellers.toString())
                    }
                }
                .doOnError { t: Throwable ->
                    SplunkTracker.logRxError("bestSellers", t)
                }
                .onErrorReturnItem(BestSellers.NOT_FOUND)

    }

    /**
     * Fetch hot sale items for a category
     */
    fun getCategoryHotSale(categoryId: String?): Single<BestSellers> {
        // Nothing is logged on this path. Any error becomes BestSellers.NOT_FOUND, and a null
        // categoryId is handed to the client as it is.
        return ECShoppingClient.getInstance().getCategoryHotSale(categoryId)
                .onErrorReturnItem(BestSellers.NOT_FOUND)
    }

    /**
     * Fetch credit card ADs
     */
    fun getCreditCardAds(): Single<CreditCardADs> {
        // There is no fallback value here, so after logging, an error still reaches the subscriber
        // as onError.
        return ECShoppingClient.getInstance().getCreditCardAds()
                .doOnSuccess { creditCardADs ->
                    if (!creditCardADs.hasCreditCardAds()) {
                        SplunkTracker.logWrongData("creditCardADs", creditCardADs.toString())
                    }
                }
                .doOnError { t: Throwable ->
                    SplunkTracker.logRxError("creditCardADs", t)
                }
    }

    /**
     * Fetch the discovery stream category tab
     */
    fun getDsCategoryTab(tabId: String?): Single<DsCategoryTab> {
        return ECShoppingClient.getInstance().getDsCategoryTab(tabId)
            .doOnSuccess { dsCategoryTab ->
                if (!dsCategoryTab.isAvailable) {
                    // The tag carries the tab id, so tabId "abc" logs under "dsCategoryTab_abc". A
                    // null tabId logs under "dsCategoryTab_null", because Kotlin string templates
                    // render null that way.
                    SplunkTracker.logWrongData("dsCategoryTab_$tabId", dsCategoryTab.toString())
                }
            }
            .doOnError { t: Throwable ->
                SplunkTracker.logRxError("dsCategoryTab_$tabId", t)
            }
            .onErrorReturnItem(DsCategoryTab.NOT_FOUND)
    }

    /**
     * Fetch items for MIP newly collection
     */
    fun getNewlyMIPItems(): Single<List<DailyDealProduct>> {
        // Errors are logged and then propagated, not replaced.
        return ECShoppingClient.getInstance().getNewlyMIPItems()
            .doOnSuccess { dailyDealProducts ->
                if (ArrayUtils.isEmpty(dailyDealProducts)) {
                    SplunkTracker.logWrongData("newlyMIP", dailyDealProducts.toString())
                }
            }
            .doOnError { t: Throwable ->
                SplunkTracker.logRxError("newlyMIP", t)
            }
    }

    /**
     * Fetch trending items
     */
    fun getPopularItems(limit: Int, l1Limit: Int): Single<ECPopularItems> {
        // Non-positive or oversized limits fall back to the cap of 20. For example, 0 gives 20, 25
        // gives 20, and 12 stays 12. Note that 20 itself is caught by the >= test and yields 20
        // anyway.
        val size: Int = if (limit <= 0 || limit >= POPULAR_ITEM_ATTR_LIMIT_DEFAULT) POPULAR_ITEM_ATTR_LIMIT_DEFAULT else limit
        // The same clamping applies with a cap of 4: -1 gives 4, 4 gives 4, and 3 stays 3.
        val l1: Int = if (l1Limit <= 0 || l1Limit >= POPULAR_ITEM_ATTR_L1_LIMIT_DEFAULT) POPULAR_ITEM_ATTR_L1_LIMIT_DEFAULT else l1Limit
        // This call goes through ECShoppingAPIClient's prismService rather than ECShoppingClient.
        // Successful content is not checked, and errors are logged and then turned into
        // ECPopularItems.NOT_FOUND.
        return ECShoppingAPIClient.getInstance().prismService
            .getPopularItems(size, l1)
            .doOnError { t: Throwable ->
                SplunkTracker.logRxError("popularItems", t)
            }
            .onErrorReturnItem(ECPopularItems.NOT_FOUND)
    }

    /**
     * Fetch recommended flagship stores
     */
    fun getRecommendedFlagshipStores(fetchSize: Int): Single<List<FlagshipStore>> {
        // An empty list is logged but still emitted. Errors propagate after logging.
        return ECShoppingClient.getInstance().getRecommendedFlagshipStores(fetchSize)
                .doOnSuccess { flagshipStores ->
                    if (flagshipStores.isEmpty()) {
                        SplunkTracker.logWrongData("recommendFlagshipStore", flagshipStores.toString())
                    }
                }
                .doOnError { t: Throwable ->
                    SplunkTracker.logRxError("recommendFlagshipStore", t)
                }
    }

    /**
     * Fetch today's deal items
     * API: graphQLService.getTodayDeals
     */
    fun getTodayDeals(): Single<TodayDeals> {
        // The GraphQL request body sets isMobileOnly to 1. The let call hands the finished body to
        // graphQLService while keeping a single call chain.
        return GraphQLBodyBuilder()
                .add("isMobileOnly", 1)
            .let { builder ->
                ECShoppingAPIClient.getInstance().graphQLService
                    .getTodayDeals(builder.build())
            }
            .doOnSuccess { todayDeals ->
                if (todayDeals.isAvailable) {
                    // Only available results are written to the daily deals cache, as their
                    // toString form. When a result is unavailable or the call errors, the setter
                    // is not called, so whatever was stored before is left as it was.
                    PreferenceUtils.setDailyDealsCache(todayDeals.toString())
                } else {
                    SplunkTracker.logWrongData("todayDeals", todayDeals.toString())
                }
            }
            .doOnError { t: Throwable ->
                SplunkTracker.logRxError("todayDeals", t)
            }
    }

    /**
     * Fetch Today's Flagship Stores / [TodayFlagshipStore] list
     */
    fun getTodayFlagshipStores(): Single<List<TodayFlagshipStore>> {
        // An empty list is logged but still emitted. Errors propagate after logging.
        return ECShoppingClient.getInstance().getTodayFlagshipStores()
            .doOnSuccess { todayFlagshipStores ->
                if (todayFlagshipStores.isEmpty()) {
                    SplunkTracker.logWrongData("todayFlagshipStore", todayFlagshipStores.toString())
                }
            }
            .doOnError { t: Throwable ->
                SplunkTracker.logRxError("todayFlagshipStore", t)
            }
    }

    /**
     * Fetch user targeting
     */
    fun getUserTargeting(): Single<UserTargeting> = rxSingle {
        // rxSingle runs this block as a coroutine and emits its value. Both a null from the client
        // and any thrown Exception map to UserTargeting.NOT_FOUND, so nothing in this block is
        // logged.
        try {
            ECShoppingClient.getInstance().getUserTargeting() ?: UserTargeting.NOT_FOUND
        } catch (e: Exception) {
            // fall back to NOT_FOUND on any failure
            UserTargeting.NOT_FOUND
        }
    }

    /**
     * These two caps bound the sizes that getPopularItems sends, and they also serve as its
     * defaults for non-positive input.
     */
    companion object {
        private const val POPULAR_ITEM_ATTR_L1_LIMIT_DEFAULT = 4
        private const val POPULAR_ITEM_ATTR_LIMIT_DEFAULT = 20
    }
}
