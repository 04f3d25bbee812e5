/*
 * Suspends until the store's product detail flow emits, then returns that first value.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import kotlinx.coroutines.flow.first

internal suspend fun AucItemPagePresenter.loadProductDetail(): ECProductDetail {
    return store.productDetailFlow.first()
}
