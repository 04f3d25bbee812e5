package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSimilarProducts
import kotlinx.coroutines.flow.FlowCollector

/** Error fallback: emits an empty similar-products result instead of failing. */
internal suspend fun FlowCollector<ShpItemPageSimilarProducts>.emitEmptySimilarProducts(throwable: Throwable) {
    // Builds a new default result on each call rather than rethrowing the throwable.
    emit(ShpItemPageSimilarProducts())
}
