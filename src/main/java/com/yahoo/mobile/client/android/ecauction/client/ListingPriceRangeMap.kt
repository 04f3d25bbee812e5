/*
 * Fetches a price range for each listing ID concurrently and keeps only the non-null results,
 * keyed by listing ID.
 */
package com.yahoo.mobile.client.android.ecauction.client

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal suspend fun getListingPriceRangeMap(listingIds: List<String>?): MutableMap<String, Pair<Double, Double>> = coroutineScope {
    val priceRangeMap = linkedMapOf<String, Pair<Double, Double>>()
    // Null or empty input returns an empty map without starting any request.
    if (listingIds.isNullOrEmpty()) {
        return@coroutineScope priceRangeMap
    }
    listingIds.map { listingId ->
        async {
            ApiClient.getListingPriceRange(listingId)?.let { priceRange -> priceRangeMap.put(listingId, priceRange)}
        }
    }.awaitAll()
    priceRangeMap
}
