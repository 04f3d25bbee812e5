/*
 * Gives item-page code one place to fetch cart counts, co-branded card promotions, credit-card ads
 * and product recommendations. Cached values from ShpDataCacheManager are served as single-value
 * flows when present; otherwise the network clients supply them. The two recommendation methods
 * share one prism call, differ only in mode string and paging, and parse the response body into
 * MNCPrismResult. The class holds no state of its own.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.repository

import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecshopping.datamanager.ShpDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCartCount
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCreditCardAd
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoBrandedCardPromotionDetail
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCreditCardAds
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingApiClient
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.network.ShpStoreClient
import com.yahoo.mobile.client.android.ecshopping.util.ShpSearchUtils
import com.yahoo.mobile.client.android.monocle.model.MNCPrismResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

@StabilityInferred(parameters = 1)
abstract class ShpItemPageRepository {
    /**
     * forceFetch is handed straight to the shopping client, which decides whether to reuse cached
     * cart data.
     */
    suspend fun getCarts(forceFetch: Boolean): ShpCartCount? {
        return ShpShoppingClient.getInstance().getCarts(forceFetch)
    }

    fun getCoBrandedCardPromotion(): Flow<ShpCoBrandedCardPromotionDetail>{
        val cardPromotions = ShpDataCacheManager.getInstance().coBrandedCardPromotions.getValue()
        val cachedPromo = cardPromotions?.shpItemYahooCardPromo
        // A cached item promo is emitted with no network call; otherwise each collection queries
        // the store client, and a null response or missing promo maps to an empty detail.
        return if(cachedPromo != null) {
            flowOf(cachedPromo)
        } else {
            flow {
                emit(ShpStoreClient.getCoBrandedCardPromotions())
            }
                .map { it?.shpItemYahooCardPromo ?: ShpCoBrandedCardPromotionDetail() }
                .catch {
                    // Errors from the fetch or mapping end the flow with an empty detail rather
                    // than an exception.
                    emit(ShpCoBrandedCardPromotionDetail())
                }
        }
    }

    fun getCreditCardAD(): Flow<ShpCreditCardAd> {
        val creditCardAds = ShpDataCacheManager.getInstance().creditCardAD.getValue()
        // Cached ads are wrapped in flowOf; otherwise the client's own flow is returned unchanged.
        return if(creditCardAds != null) {
            flowOf(creditCardAds)
        } else {
            ShpShoppingClient.getInstance().creditCardAD
        }
    }

    /**
     * Uses mode "vv" with caller-chosen paging, so offset 20 with limit 20 asks for the second
     * page of twenty.
     */
    suspend fun getRecommendProducts(pId: String?, offset: Int, limit: Int): MNCPrismResult {
        val body = ShpShoppingApiClient.getInstance().prismService.getRecommendedItems(
            pId,
            "vv",
            offset,
            limit,
            1,
            1
        )
        // A response without a body gives an empty result.
        return body?.let { ShpSearchUtils.prismResultParser.parseV2(it.byteStream()) } ?: MNCPrismResult()
    }

    /**
     * Same call as getRecommendProducts but mode "img" and a fixed first page, offset 0 and limit
     * 20.
     */
    suspend fun getSimilarProducts(pId: String?): MNCPrismResult {
        val body = ShpShoppingApiClient.getInstance().prismService.getRecommendedItems(
            pId,
            "img",
            0,
            20,
            1,
            1
        )
        // A response without a body gives an empty result.
        return body?.let { ShpSearchUtils.prismResultParser.parseV2(it.byteStream()) } ?: MNCPrismResult()
    }

    /**
     * The nullable result is passed through unchanged, so callers must handle null.
     */
    suspend fun loadCreditCardAds(): ShpCreditCardAds? {
        return ShpShoppingClient.getInstance().getCreditCardAds()
    }
}
