/*
 * Forwards the first value FavoriteSellerFilterFlow lets through from the shared event flow to
 * FavoriteSellerDisplayedSink, then returns.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.take

internal class FavoriteSellerDisplayedListener (
    private val completelyDisplayedEventFlow: SharedFlow<Int>,
    private val fragment: AucLandingPageFragment
) {
    suspend fun collect() {
        // A SharedFlow never completes, so take(1) is what lets collect return. The catch only
        // sees upstream errors, not ones thrown by the sink.
        FavoriteSellerFilterFlow(completelyDisplayedEventFlow, fragment)
            .take(1) // fire just once
            .catch  { error ->
                FavoriteSellerDisplayedErrorHandler().invoke(this, error)
            }
            .collect(FavoriteSellerDisplayedSink(fragment))
    }
}
