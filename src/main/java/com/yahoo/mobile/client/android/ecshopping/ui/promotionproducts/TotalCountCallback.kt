/*
 * Turns a promotion-products fetch result into a total count and hands that count to the consumer
 * given at construction.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionProducts

import java.util.function.Consumer

private class TotalCountCallback(
    internal val response: Consumer<Int?>
) : suspend (Result<ShpPromotionProducts>) -> Unit {
    override suspend fun invoke(result: Result<ShpPromotionProducts>) {
        // On failure the stack trace is printed and the consumer is never called.
        if (result.isFailure) {
            result.exceptionOrNull()?.printStackTrace()
        }

        if (result.isSuccess) {
            // Reached only on success, so getOrThrow does not throw here.
            response.accept(result.getOrThrow().resultsTotal)
        }
    }
}
