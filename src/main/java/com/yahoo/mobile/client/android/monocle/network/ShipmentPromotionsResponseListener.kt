/*
 * Bridges a callback-style response listener to a suspended coroutine. A failure resumes it with a
 * ResponseFailureException that carries the status code and message. A success resumes it with the
 * result.
 */
package com.yahoo.mobile.client.android.monocle.network

import com.yahoo.mobile.client.android.monocle.exception.ResponseFailureException
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.model.ShipmentPromotionData
import com.yahoo.mobile.client.android.monocle.network.listener.ResponseListener
import com.yahoo.mobile.client.android.monocle.util.PreferenceUtils
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class ShipmentPromotionsResponseListener(private val continuation: CancellableContinuation<MNCSearchResult>) : ResponseListener<MNCSearchResult> {

    override fun onFailure(statusCode: Int, msg: String?) {
        continuation.resumeWithException(ResponseFailureException(statusCode, msg))
    }

    override fun onSuccess(result: MNCSearchResult) {
        // Promotion data is saved to preferences before resuming, so it is already stored when the
        // waiting coroutine continues.
        PreferenceUtils.shipmentPromotionData = ShipmentPromotionData(result.shipmentPromotions, result.shipmentPromotionFilters)
        continuation.resume(result)
    }
}
