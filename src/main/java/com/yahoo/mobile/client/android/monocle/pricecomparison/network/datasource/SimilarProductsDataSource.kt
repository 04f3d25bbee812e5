/*
 * Loads similar products for a partner search and reports them to a listener by turning the API
 * client's callback request into a suspending call. load launches a job in the given scope, and
 * that job suspends in loadSimilarProducts until the client's ResponseListener resumes it with a
 * result or a ResponseFailureException. The returned request wraps that job, so cancelling it
 * stops the coroutine and the underlying API request.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.network.datasource

import com.yahoo.mobile.client.android.monocle.exception.ResponseFailureException
import com.yahoo.mobile.client.android.monocle.network.MNCCancellableRequest
import com.yahoo.mobile.client.android.monocle.network.MNCCoroutineCancellableRequest
import com.yahoo.mobile.client.android.monocle.network.MonocleApiClient
import com.yahoo.mobile.client.android.monocle.network.listener.ResponseListener
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareResult
import com.yahoo.mobile.client.android.monocle.pricecomparison.network.listener.IMNCPartnerSrpDataLoadedListener
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class SimilarProductsDataSource(private val scope: CoroutineScope) : PartnerSrpDataSource() {

    private suspend fun loadSimilarProducts(conditionData: MNCPartnerSearchConditionData): MNCPriceCompareResult {
        // Suspends until one of the listener callbacks below resumes the continuation.
        return suspendCancellableCoroutine { continuation ->
            val priceCompareSimilarProductsRequest = MonocleApiClient.getPriceCompareSimilarProducts(
                conditionData = conditionData,
                listener = object : ResponseListener<MNCPriceCompareResult> {

                    override fun onSuccess(result: MNCPriceCompareResult) {
                        continuation.resumeWith(Result.success(result))
                    }

                    override fun onFailure(statusCode: Int, msg: String?) {
                        // Turns a failure callback into an exception that carries the status code,
                        // so load can pass the same code on to its listener.
                        continuation.resumeWithException(
                            ResponseFailureException(
                                statusCode = statusCode,
                                message = msg
                            )
                        )
                    }
                }
            )

            // Registered after the request is started, so cancelling the launched job also asks
            // the client to cancel the request that is still in flight.
            continuation.invokeOnCancellation {
                MonocleApiClient.cancelRequest(priceCompareSimilarProductsRequest)
            }
        }
    }

    @Suppress("TooGenericExceptionCaught")
    override fun load(
        conditionData: MNCPartnerSearchConditionData,
        listener: IMNCPartnerSrpDataLoadedListener
    ): MNCCancellableRequest {
        val job = scope.launch {
            try {
                val result = loadSimilarProducts(
                    conditionData = conditionData
                )
                listener.onSuccess(result = result)
            } catch (e: Throwable) {
                // Cancellation is rethrown rather than reported, so a cancelled load calls neither
                // onSuccess nor onFailure.
                if (e is CancellationException) throw e
                when (e) {
                    is ResponseFailureException -> {
                        listener.onFailure(statusCode = e.statusCode, message = e.message)
                    }
                    else -> {
                        // Errors that carry no response status are reported with status code 0.
                        listener.onFailure(statusCode = 0, message = e.message)
                    }
                }
            }
        }

        return MNCCoroutineCancellableRequest(job)
    }
}
