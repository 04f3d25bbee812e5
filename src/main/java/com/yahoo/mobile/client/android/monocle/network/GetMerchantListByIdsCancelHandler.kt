/*
 * Cancels the merchant-list-by-IDs API call with the given request ID, and ignores the
 * cancellation cause.
 */
package com.yahoo.mobile.client.android.monocle.network

import java.util.UUID

internal class GetMerchantListByIdsCancelHandler(private val requestId: UUID) : Function1<Throwable?, Unit> {
    override fun invoke(cause: Throwable?) {
        // Cancel the api request
        MonocleApiClient.cancelRequest(requestId)
    }

}
