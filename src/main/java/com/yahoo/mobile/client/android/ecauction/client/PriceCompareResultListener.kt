/*
 * Connects the partner price-comparison callback to a suspended coroutine. On success the
 * continuation resumes with the result, which may be null. On failure it resumes with a
 * RuntimeException that carries the message, and the status code is dropped.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareResult
import com.yahoo.mobile.client.android.monocle.pricecomparison.network.listener.IMNCPartnerSrpDataLoadedListener
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

internal class PriceCompareResultListener(
    continuation: CancellableContinuation<MNCPriceCompareResult?>
) : IMNCPartnerSrpDataLoadedListener {

    private val continuation: CancellableContinuation<MNCPriceCompareResult?> = continuation

    override fun onFailure(statusCode: Int, message: String?) {
        continuation.resumeWithException(RuntimeException(message))
    }

    override fun onSuccess(result: MNCPriceCompareResult?) {
        continuation.resume(result)
    }
}
