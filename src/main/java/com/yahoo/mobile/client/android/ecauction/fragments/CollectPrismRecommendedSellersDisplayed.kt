/*
 * Reports prism recommended sellers as displayed, once, on the first matching position; errors
 * from the flow are dropped.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.take

internal suspend fun collectPrismRecommendedSellersDisplayed(
    flow: SharedFlow<Int>,
    fragment: AucLandingPageFragment
) {
    // Filtering runs before take(1), so only a matching value ends collection.
    PrismRecommendedSellerFilterFlow(flow, fragment)
        .take(1)
        .catch { it.toString() }
        .collect(PrismRecommendedSellersDisplayedCollector(fragment))
}
