/*
 * Combines the local control panel list with remote counts, badges, promotions and account data
 * for the My Account screen, returning RxJava streams. Counters and badges are built by mapping
 * each resource ID of the local list, so their lists keep its length and order. Promotion lookups
 * try sources in a fixed order and stop at the first usable result. The card promotion first
 * checks a stored close time, then the cache, and only then the remote repository. The remaining
 * methods forward to the remote repository unchanged.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount.repository

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.models.membership.ATos
import com.yahoo.mobile.client.android.ecshopping.models.sas.UserTargeting
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECRepurchaseProducts
import com.yahoo.mobile.client.android.ecshopping.models.store.CoBrandedCardPromotionDetail
import com.yahoo.mobile.client.android.ecshopping.models.store.CoBrandedCardPromotions
import com.yahoo.mobile.client.android.ecshopping.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.util.TimeUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function4

class MyAccountRepository(
        private val remoteRepository: MyAccountRemoteRepository,
        private val localRepository: MyAccountLocalRepository
) {
    /**
     * 取得 Control Panel 選單 numbers
     */
    fun getControlPanelItemCounters(): Observable<List<Int>> {

        // The Single becomes a one-item Observable, so the zip below emits at most one list. An
        // error from any of the four sources fails the whole result.
        val fetchStaticItems = localRepository.getControlPanelItems().toObservable()
        val fetchCollection = remoteRepository.getCollectionStoreCount()
        val fetchCoupon = remoteRepository.getCouponCount()
        val fetchWishList = remoteRepository.getWishListProductCount()

        // Zip waits for one item from each source and pairs them by position. Each resource ID is
        // then swapped for its count, in the same order as the local list.
        return Observable.zip(
                fetchStaticItems,
                fetchCollection,
                fetchCoupon,
                fetchWishList,
                Function4<List<Int>, Int, Int, Int, List<Int>> { staticItems, collectionStoreCnt, couponCnt, wishListCnt ->

                    return@Function4 staticItems.map { item ->
                        return@map when (item) {
                            // Example: with counts 3 stores, 5 coupons and 7 wish list items, the
                            // list becomes [7, 3, 5, 0, 0, 0, 0, 0, 0].
                            R.string.shp_favorite_stores -> {
                                collectionStoreCnt
                            }
                            R.string.shp_coupon -> {
                                couponCnt
                            }
                            R.string.shp_faverite_and_foot_print -> {
                                wishListCnt
                            }
                            else -> {
                                // Entries with no remote count show 0.
                                0
                            }
                        }
                    }
                }
        )

    }

    /**
     * 取得 Control Panel 選單 Badges
     */
    fun getControlPanelItemBadges(): Single<List<String>> {

        // Each entry maps to a label string, so the badge list lines up by index with the menu
        // list.
        return localRepository.getControlPanelItems().map { items ->

            return@map items.map { item ->
                if (item == R.string.shp_eticket) {
                    // Only the e-ticket entry gets the "new" label. Every other entry gets an
                    // empty string.
                    string(R.string.shp_new_label)
                } else {
                    ""
                }
            }

        }
    }

    /**
     * 取得 My Account Promotion
     */
    fun getMyAccountPromotions(): Observable<Any> {

        // A member channel entry only counts as a promotion when it reports itself available.
        val fetchMemberChannelEntry = remoteRepository.getMyMemberChannelEntry().filter {
            it.isAvailable
        }

        val fetchUserTargeting = remoteRepository.getUserTargeting()

        // Concat subscribes to user targeting only after the member channel stream completes. So a
        // member channel entry that passes its filter wins over a targeting banner.
        return Observable.concat(
                fetchMemberChannelEntry,
                fetchUserTargeting.filter { userTargeting: UserTargeting ->
                    userTargeting.isPromotionBannerAvailable()
                }
        )
                .firstElement()
                .toObservable()

    }

    /**
     * 取得控制面板選單
     */
    fun getControlPanelItems(): Single<List<Int>> {
        return localRepository.getControlPanelItems()
    }

    /**
     * 取得 My Account 的 Yahoo卡 Promotion
     */
    fun getMyAccountYahooCardPromotion(ignoreCache: Boolean): Single<CoBrandedCardPromotionDetail> {
        // While TimeUtils reports that the expected time after the stored last close time has not
        // passed, the promotion is not shown.
        if (!TimeUtils.isNowExceedExpectedTime(
                        PreferenceUtils.getMyAccountCoBrandedCardPromotionLastCloseTime(),
                        2,
                        1)) {
            // An empty detail stands for "no promotion", and neither the cache nor the network is
            // read.
            return Single.just(CoBrandedCardPromotionDetail())
        }

        // The cached value is used only when the cache holds promotions with a non-null My Account
        // card entry. Otherwise, or when ignoreCache is true, the call falls through to the remote
        // repository.
        if (!ignoreCache) {
            val coBrandedCardPromotions = ECDataCacheManager.getInstance().coBrandedCardPromotions.value as CoBrandedCardPromotions?
            val shpMyAccountYahooCardPromo = coBrandedCardPromotions?.shpMyaccountYahooCardPromo

            if (shpMyAccountYahooCardPromo != null) {
                return Single.just(shpMyAccountYahooCardPromo)
            }
        }
        // A remote fetch happens only when the close-time check has passed and no usable cached
        // value was returned.
        return remoteRepository.getMyAccountYahooCardPromotion()
    }

    /**
     * 取得ATOS
     */
    fun getATos(): Single<ATos> {
        return remoteRepository.getATos()
    }

    /**
     * 取得 My Account Notification Message
     */
    fun getMyAccountNotificationMessage(): Single<String> {
        return remoteRepository.getMyAccountNotificationMessage()
    }

    fun getRepurchaseProducts(): Single<ECRepurchaseProducts> {
        return remoteRepository.getRepurchaseProducts()
    }
}
