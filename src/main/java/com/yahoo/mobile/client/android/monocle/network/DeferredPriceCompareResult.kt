/*
 * Loads the partner price-compare result, then fetches Yahoo EC products for its product list and
 * attaches each one to every partner product with the same id. The EC fetch is awaited right after
 * it starts, so the calls run in sequence. The same result object is returned, changed in place.
 */
package com.yahoo.mobile.client.android.monocle.network

import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareResult
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/**
 * Supporting method to return result for price compare page with doing additional call of search YAPI.
 *
 * @param scope             the coroutine scope.
 * @param conditionData     the partner search condition.
 */
internal suspend fun deferredPriceCompareResult(scope: CoroutineScope,
                                                conditionData: MNCPartnerSearchConditionData): MNCPriceCompareResult {
    val priceCompareResult = MonocleApiClient.loadPriceCompareProducts(conditionData)
    val uidsList = priceCompareResult.products
    // A null loader result becomes an empty list, so no ecProduct is set.
    val deferredProductsFromYahooEc: Deferred<List<MNCProduct>> =
        scope.async { DeferredYahooEcProductsLoader(conditionData, uidsList).load() ?: emptyList() }
    val productsFromYahooEc = deferredProductsFromYahooEc.await()
    // If two EC products share an id, the later one wins.
    productsFromYahooEc.forEach { productFromYahooEc ->
        uidsList.forEach { partnerSearchProduct ->
            if (partnerSearchProduct.id == productFromYahooEc.id) {
                partnerSearchProduct.ecProduct = productFromYahooEc
            }
        }
    }
    return priceCompareResult
}
