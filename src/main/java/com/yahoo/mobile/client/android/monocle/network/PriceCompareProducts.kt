/*
 * Builds the price-compare page result from two fetches started concurrently in the given scope:
 * hot products, and the partner price-compare result with its EC matches. Only online hot products
 * are kept, capped at 20, and they go into a copy of that result.
 */
package com.yahoo.mobile.client.android.monocle.network

import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCProductStatus
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareResult
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/**
 * Supporting method to return result for price compare page with additional fetch from YAPI.
 * @param scope             the coroutine scope object.
 * @param conditionData     the [MNCPartnerSearchConditionData]
 */
internal suspend fun priceCompareProducts(scope: CoroutineScope,
                                          conditionData: MNCPartnerSearchConditionData): MNCPriceCompareResult {
    val deferredSearchProducts: Deferred<List<MNCProduct>> =
        scope.async { DeferredHotProductsLoader(conditionData).load() ?: emptyList() }
    // Passing this runs the nested EC fetch in this child coroutine's scope.
    val deferredPriceCompareResult: Deferred<MNCPriceCompareResult> =
        scope.async { deferredPriceCompareResult(this, conditionData) }

    // Filtering comes before take, so 30 products with 25 online yield 20.
    val hotProducts: List<MNCProduct> = deferredSearchProducts.await()
        .filter { product -> product.status == MNCProductStatus.Online.value }
        .take(20)
    val priceCompareResult: MNCPriceCompareResult = deferredPriceCompareResult.await()

    return priceCompareResult.copy(hotProducts = hotProducts)
}
