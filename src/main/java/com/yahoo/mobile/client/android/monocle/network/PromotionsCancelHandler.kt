/*
 * Cancels the API request with its UUID whenever invoked, ignoring the cause passed in.
 */
package com.yahoo.mobile.client.android.monocle.network

import java.util.UUID

internal class PromotionsCancelHandler(
    private val requestId: UUID
): (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        MonocleApiClient.cancelRequest(requestId)
    }
}
