/*
 * Collects the shared event flow through VipFilterFlow and hands only its first passing value to
 * VipDisplayedSink, then returns.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.take

internal class VipDisplayedListener(
    private val completelyDisplayedEventFlow: SharedFlow<Int>,
    private val fragment: AucLandingPageFragment
) {
    suspend fun collect() {
        // Without take(1), collecting a SharedFlow would suspend until cancelled. Errors thrown
        // inside the sink bypass the catch.
        VipFilterFlow(completelyDisplayedEventFlow, fragment)
            .take(1) // fire just once
            .catch  { error ->
                VipDisplayedErrorHandler().invoke(this, error)
            }
            .collect(VipDisplayedSink(fragment))
    }
}
