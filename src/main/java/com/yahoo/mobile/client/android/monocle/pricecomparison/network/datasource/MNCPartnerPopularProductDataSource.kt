/*
 * Fetches popular price-compare products, which need no search conditions. It uses the same
 * callback-to-coroutine bridge as the other data sources, but in its own main-thread scope. load
 * launches the fetch and sends the result or failure to the listener. It returns the job wrapped
 * as a cancellable request.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.network.datasource

import com.yahoo.mobile.client.android.monocle.exception.ResponseFailureException
import com.yahoo.mobile.client.android.monocle.network.MNCCancellableRequest
import com.yahoo.mobile.client.android.monocle.network.MNCCoroutineCancellableRequest
import com.yahoo.mobile.client.android.monocle.network.MonocleApiClient
import com.yahoo.mobile.client.android.monocle.network.listener.ResponseListener
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareResult
import com.yahoo.mobile.client.android.monocle.pricecomparison.network.listener.IMNCPartnerSrpDataLoadedListener
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class MNCPartnerPopularProductDataSource {
    /**
     * MainScope runs each load on the main dispatcher with a supervisor job, so one failed load
     * does not cancel the others. The empty handler drops any exception that escapes a launch.
     */
    private val scope: CoroutineScope = MainScope() + CoroutineExceptionHandler { _, _ -> }

    private suspend fun getPriceComparePopularProducts() = suspendCancellableCoroutine<MNCPriceCompareResult> { continuation ->
        val retrofitRequestId = MonocleApiClient.getPriceComparePopularProducts(
            object : ResponseListener<MNCPriceCompareResult> {

                override fun onFailure(statusCode: Int, msg: String?) {
                    continuation.resumeWithException(
                        ResponseFailureException(statusCode, msg)
                    )
                }

                override fun onSuccess(result: MNCPriceCompareResult) {
                    continuation.resume(result)
                }
            }
        )

        // Cancelling the coroutine cancels the underlying request through the id that the API call
        // returned.
        continuation.invokeOnCancellation {
            MonocleApiClient.cancelRequest(retrofitRequestId)
        }
    }

    fun load(
        listener: IMNCPartnerSrpDataLoadedListener
    ): MNCCancellableRequest {
        val loadJob = scope.launch {
            try {
                val data = getPriceComparePopularProducts()
                listener.onSuccess(data)
            } catch (e: Throwable) {
                // Cancellation is rethrown so that a cancelled load is not reported to the
                // listener as a failure.
                if (e is CancellationException) throw e
                e.printStackTrace()
                // Every failure is reported with status 0, including an API
                // ResponseFailureException, so its status code is not passed on.
                listener.onFailure(0, e.message)
            }
        }
        return MNCCoroutineCancellableRequest(loadJob)
    }
}
