/*
 * Cancels the API client request with its stored ID when invoked; the throwable is ignored.
 */
package com.yahoo.mobile.client.android.monocle.network

import java.util.UUID

internal class CancelShipmentPromotionsRequest(private val requestId: UUID) : Function1<Throwable?, Unit> {

    override fun invoke(throwable: Throwable?) {
        MonocleApiClient.cancelRequest(requestId)
    }
}
