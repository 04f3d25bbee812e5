/*
 * Suspends until the shared flow yields one position that passes PrismFirstRowFilter, gives it to
 * PrismFirstRowReceiver, then returns.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.take

internal suspend fun collectPrismFirstRowScroll(
    completelyDisplayedEventFlow: SharedFlow<Int>,
    fragment: AucLandingPageFragment
) {
    // A SharedFlow never completes, so take(1) is what ends this call; catch sees only errors from
    // the filter or take, not from the receiver.
    PrismFirstRowFilter(
        upstream = completelyDisplayedEventFlow,
        fragment = fragment
    ).take(1)
        .catch(PrismFlowErrorHandler())
        .collect(PrismFirstRowReceiver(fragment = fragment))
}
