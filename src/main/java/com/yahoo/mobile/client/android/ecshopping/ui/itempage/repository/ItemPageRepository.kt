/*
 * Supplies item-page data as RxJava streams. The two card lookups read ECDataCacheManager first
 * and make a network call only when the cached entry is null. The other methods always call a
 * client. Prism responses come back as a raw ResponseBody and are parsed into MNCPrismResult
 * inside the stream. No state is held here, so subclasses share these calls as they are.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.repository

import com.yahoo.mobile.client.android.ecshopping.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.models.sas.CartCount
import com.yahoo.mobile.client.android.ecshopping.models.sas.CreditCardAD
import com.yahoo.mobile.client.android.ecshopping.models.shopping.CreditCardADs
import com.yahoo.mobile.client.android.ecshopping.models.store.CoBrandedCardPromotionDetail
import com.yahoo.mobile.client.android.ecshopping.models.store.CoBrandedCardPromotions
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingAPIClient
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.network.ECStoreClient
import com.yahoo.mobile.client.android.ecshopping.util.MonocleUtils
import com.yahoo.mobile.client.android.monocle.model.MNCPrismResult

import io.reactivex.Observable
import io.reactivex.Single

import okhttp3.ResponseBody

abstract class ItemPageRepository {

    fun getCoBrandedCardPromotion(): Observable<CoBrandedCardPromotionDetail> {
        // A cached promotions object whose shpItemYahooCardPromo is null counts as a miss, the
        // same as having no cache entry at all.
        val coBrandedCardPromotions = ECDataCacheManager.getInstance()
            .coBrandedCardPromotions.value as CoBrandedCardPromotions?
        return if (coBrandedCardPromotions?.shpItemYahooCardPromo != null) {
            Observable.just(coBrandedCardPromotions.shpItemYahooCardPromo)
        } else {
            // The fetched result is not written back to the cache here. The map keeps only its
            // first destructured component, and any error becomes an empty
            // CoBrandedCardPromotionDetail, so subscribers never see onError.
            ECStoreClient.getCoBrandedCardPromotions()
                .map { (promotionDetail) ->
                    promotionDetail
                }
                .onErrorReturnItem(CoBrandedCardPromotionDetail())
                .toObservable()
        }
    }

    fun getCreditCardAD(): Single<CreditCardAD> {
        val creditCardAD = ECDataCacheManager.getInstance()
            .creditCardAD.value as CreditCardAD?
        return if (creditCardAD != null) {
            Single.just(creditCardAD)
        } else {
            // Unlike the promotion lookup, errors from this call reach the subscriber unchanged.
            ECShoppingClient.getInstance().getCreditCardAD()
        }
    }

    /**
     * If parseV2 throws, map turns the exception into onError on the returned Single.
     */
    fun getRecommendProducts(guid: String?, pid: Int, imgId: Int): Single<MNCPrismResult> =
        ECShoppingAPIClient.getInstance()
            .prismService
            .getRecommendedItems(guid, "vv", pid, imgId, 1, 1)
            .map { responseBody: ResponseBody ->
                MonocleUtils.prismResultParser.parseV2(
                    responseBody.byteStream()
                )
            }

    fun getSimilarProducts(pInput: String?): Single<MNCPrismResult> =
        ECShoppingAPIClient.getInstance()
            .prismService
            .getRecommendedItems(pInput, "img", 0, 20, 1, 1)
            .map { responseBody: ResponseBody ->
                MonocleUtils.prismResultParser.parseV2(
                    responseBody.byteStream()
                )
            }

    fun getCarts(hasIdentity: Boolean): Single<CartCount> =
        ECShoppingClient.getInstance().getCarts(hasIdentity)

    fun getCreditCardAds(): Single<CreditCardADs> =
        ECShoppingClient.getInstance().getCreditCardAds()
}
