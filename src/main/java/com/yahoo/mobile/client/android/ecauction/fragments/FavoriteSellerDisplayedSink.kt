/*
 * Calls the presenter's favorite-seller hook for every value received and ignores the value
 * itself. If presenter is null, nothing happens.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.FlowCollector

internal class FavoriteSellerDisplayedSink(
    private val fragment: AucLandingPageFragment
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        fragment.presenter?.onFavoriteSellerCompletelyDisplayed()
    }
}
