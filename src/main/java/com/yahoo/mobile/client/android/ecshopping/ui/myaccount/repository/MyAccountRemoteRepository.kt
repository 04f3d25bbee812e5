/*
 * Loads the figures and promotions for a my-account screen from three network-client singletons
 * and returns each one as an RxJava Single or Observable. Each public method builds its own
 * stream, so callers can subscribe to them in any order and the methods share no mutable state.
 * The coupon total is the only combined value: a cached shopping count is added to a remote store
 * count. Some streams replace failures or missing parts with NOT_FOUND or default values, while
 * others pass errors on to the subscriber.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount.repository

import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.config.ShpConfigManager
import com.yahoo.mobile.client.android.ecshopping.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecshopping.models.membership.ATos
import com.yahoo.mobile.client.android.ecshopping.models.sas.TwentyFu
import com.yahoo.mobile.client.android.ecshopping.models.sas.UserTargeting
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECRepurchaseProducts
import com.yahoo.mobile.client.android.ecshopping.models.store.CoBrandedCardPromotionDetail
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingAPIClient
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.network.ECStoreClient
import com.yahoo.mobile.client.android.ecshopping.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecshopping.util.NotificationCheckerUtils

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.rx2.rxObservable

class MyAccountRemoteRepository {
    /**
     * The client singletons are fetched once, when the repository is constructed, and every method
     * below reuses them.
     */
    private val shoppingClient = ECShoppingClient.getInstance()
    private val shoppingApiClient = ECShoppingAPIClient.getInstance()
    private val storeClient = ECStoreClient.getInstance()

    /**
     * The response is passed through unchanged. A NOT_FOUND result is compared by identity, logged
     * as wrong data and still emitted, and an error is logged and then propagated.
     */
    fun getATos(): Single<ATos> =
            shoppingClient.getATos().doOnSuccess {
                if (it === ATos.NOT_FOUND) {
                    SplunkTracker.logWrongData("myATos", it.toString())
                }
            }.doOnError {
                SplunkTracker.logRxError("myATos", it)
            }

    fun getCollectionStoreCount(): Observable<Int> = shoppingClient.getCollectionStores(false)
            .map { it.resultsTotal }
            .toObservable()

    /**
     * zip emits only after both counts arrive, and each source emits a single value, so the result
     * is one sum, for example 3 shopping coupons plus 2 store coupons gives 5. An error from
     * either source ends the whole stream with that error.
     */
    fun getCouponCount(): Observable<Int> =
            Observable.zip(getShoppingCouponCount(),
                    getStoreCouponCount(),
                    BiFunction<Int, Int, Int> { yahooCouponCount, storeCouponCount ->
                        yahooCouponCount + storeCouponCount
                    })

    fun getMyAccountYahooCardPromotion(): Single<CoBrandedCardPromotionDetail> =
            storeClient.getCoBrandedCardPromotions()
                    .subscribeOn(Schedulers.io())
                    .map { it.shpMyaccountYahooCardPromo }

    /**
     * When the entrance field is null, a default-constructed detail is emitted in its place.
     */
    fun getMyAccountYahooCardEntrance(): Single<CoBrandedCardPromotionDetail> =
            storeClient.getCoBrandedCardPromotions()
                    .subscribeOn(Schedulers.io())
                    .map { coBrandedCardPromotions ->
                        coBrandedCardPromotions.shpMyaccountEntrance
                                ?: CoBrandedCardPromotionDetail()
                    }

    fun getMyMemberChannelEntry(): Observable<TwentyFu> =
            shoppingApiClient.graphQLService
                    .myMemberPromotions
                    .map {
                        // When the response has no twentyFu section, the stream emits NOT_FOUND
                        // instead of a partial object.
                        if (it.twentyFu != null) {
                            val twentyFuGrid = it.twentyFu.twentyFuGrid
                                    ?: emptyList()
                            // keep only complete rows of four
                            val subList = if (twentyFuGrid.size % 4 != 0) {
                                // The integer division rounds down to a multiple of four. A grid
                                // of 10 items keeps the first 8, and a grid of 3 keeps none.
                                twentyFuGrid.subList(0, 4 * (twentyFuGrid.size / 4))
                            } else {
                                twentyFuGrid
                            }
                            // copy keeps every other field of the response and replaces only the
                            // trimmed grid.
                            it.twentyFu.copy(twentyFuGrid = subList)
                        } else {
                            TwentyFu.NOT_FOUND
                        }
                    }
                    .toObservable()


    /**
     * The cookies are read when this method is called, not when the stream is subscribed. The
     * request body always asks for at most 10 in-stock items.
     */
    fun getRepurchaseProducts(): Single<ECRepurchaseProducts> =
            shoppingApiClient.graphQLService.getRepurchaseProducts(
                    ShpAccountManager.getInstance().fullCookies,
                    GraphQLBodyBuilder()
                            .add("limit", 10)
                            .add("fromArchive", true)
                            .add("showOnlyInStock", true)
                            .add("filterCat", true)
                            .add("showOnlyCart", true)
                            .build())
                    .subscribeOn(Schedulers.io())
                    .onErrorReturnItem(ECRepurchaseProducts.NOT_FOUND)

    fun getWishListProductCount(): Observable<Int> = shoppingClient
            .getAllWishlistProductIdsRx(forceUpdate = false)
            .map { list -> list.size }
            .toObservable()

    /**
     * The message is looked up only when system notifications are off for the app and the in-app
     * message flag is on. The config checker itself may be null.
     */
    fun getMyAccountNotificationMessage(): Single<String> =
            Single.fromCallable {
                when {
                    !NotificationCheckerUtils.areAppSystemNotificationsEnabled(
                            ECShoppingApplication.getContext())
                            && NotificationCheckerUtils.isMyAccountNotificationMessageEnabled() -> {
                        // user disabled system notification and native notification is enabled
                        ShpConfigManager.getNotificationChecker()?.myAccountMessage
                    }
                    else -> null
                }
            }

    fun getUserTargeting(): Observable<UserTargeting> = rxObservable { shoppingClient.getUserTargeting() }

    /**
     * A cached value in the live data is used without a network call, and its total is not
     * clamped. Otherwise, a request for one never-redeemed coupon is enough to read the total
     * count.
     */
    private fun getShoppingCouponCount(): Observable<Int> =
            (ECDataCacheManager.getInstance()
                    .shoppingUserUnusedCouponLiveData
                    .value
                    ?.let { Observable.just(it.resultsTotal) }
                    ?: shoppingClient.getMyCoupons(0,
                            1,
                            "NEVER_REDEEMED",
                            "PREDATED")
                            .map { couponList ->
                                Math.max(0, couponList.resultsTotal)
                            }
                            .toObservable())

    /**
     * The store count is clamped the same way, so a negative total cannot reduce the sum in
     * getCouponCount.
     */
    private fun getStoreCouponCount(): Observable<Int> =
            storeClient.getUserCoupons(false)
                    .map { Math.max(0, it.total) }
                    .toObservable()
}
