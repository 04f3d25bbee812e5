/*
 * Runs the advertisement and related-listing loads concurrently, puts advertisements ahead of
 * related listings in one list, and emits that list to the store's view-also-view flow.
 */
package com.yahoo.mobile.client.android.ecauction.models

import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.loadCombinedListings(
    store: ProductItemContainerStore,
    productDetail: ECProductDetail
) {
    // Both loads start before either await, so they run in parallel within the caller's scope.
    val advertisementsDeferred =
        async { AdvertisementsLoader(store, productDetail).load() }
    val prismRelatedListingsDeferred =
        async { PrismRelatedListingsLoader(store, productDetail).load() }

    val advertisements = advertisementsDeferred.await() ?: emptyList()
    val prismRelatedListings = prismRelatedListingsDeferred.await()
    val resultList = ArrayList<MNCProduct>()
    resultList.addAll(advertisements)
    // Null entries in the related listings are dropped, so the emitted list holds only non-null
    // products.
    resultList.addAll(prismRelatedListings.filterNotNull())

    store._viewAlsoViewFlow.emit(resultList)
}
