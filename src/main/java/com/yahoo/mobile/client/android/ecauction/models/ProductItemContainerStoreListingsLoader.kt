package com.yahoo.mobile.client.android.ecauction.models

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

private suspend fun CoroutineScope.loadCombinedListings(
    store: ProductItemContainerStore,
    productDetail: ECProductDetail
) {
    // Both fetches start before either is awaited, so they run concurrently; ads always come first
    // in the emitted list.
    val advertisementsDeferred =
        async { fetchAdvertisements(store, productDetail) }
    val prismRelatedListingsDeferred =
        async { fetchPrismRelatedListings(store, productDetail) }

    // A null ad result becomes empty so related listings still emit.
    val advertisements = advertisementsDeferred.await() ?: emptyList()
    val prismRelatedListings = prismRelatedListingsDeferred.await()
    val resultList = ArrayList<RelatedListingItemWrapper>()
    resultList.addAll(advertisements)
    // Null entries from the related fetch are dropped.
    resultList.addAll(prismRelatedListings.filterNotNull())

    store.viewAlsoViewFlow.emit(resultList)
}
