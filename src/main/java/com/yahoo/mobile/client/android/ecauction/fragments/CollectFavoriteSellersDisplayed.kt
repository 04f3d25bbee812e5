package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.take

/**
 * Waits for the first completely displayed favorite-seller position and hands it to
 * [FavoriteSellersDisplayedCollector]; errors from the flow are swallowed.
 */
internal suspend fun collectFavoriteSellersDisplayed(
    flow: SharedFlow<Int>,
    fragment: AucLandingPageFragment
) {
    // A SharedFlow never completes, so take(1) is what ends this after the first match; catch
    // covers only upstream errors.
    FavoriteSellerFilterFlow(flow, fragment)
        .take(1)
        .catch { it.toString() }
        .collect(FavoriteSellersDisplayedCollector(fragment))
}
