/*
 * Relays each listing paired with a nullable like flag to the fragment's
 * updateListingLikeStatusLiveDataObserver; the pair goes through whole, so a null flag reaches the
 * observer unfiltered.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.models.PrismBrowsingListing
import kotlinx.coroutines.flow.FlowCollector

internal class LikeStatusCollector(
    private val fragment: AucBrowsingHistoryFragment
) : FlowCollector<Pair<PrismBrowsingListing, Boolean?>> {

    override suspend fun emit(value: Pair<PrismBrowsingListing, Boolean?>) {
        fragment.updateListingLikeStatusLiveDataObserver.invoke(value)
    }
}
