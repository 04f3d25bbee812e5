/*
 * Fetches grouped price-compare products for a set of search conditions. It turns a callback-based
 * API call into a suspend call, and runs that call in a coroutine launched in a scope the caller
 * supplies. The listener's success resumes the coroutine with the result, and its failure throws a
 * ResponseFailureException. load catches the outcome and forwards it to the data-loaded listener,
 * then returns the launched job wrapped in an MNCCoroutineCancellableRequest.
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
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class ChartProductsDataSource(
    private val scope: CoroutineScope
) : PartnerSrpDataSource() {

    private suspend fun loadGroupProducts(
        conditionData: MNCPartnerSearchConditionData
    ) = suspendCancellableCoroutine<MNCPriceCompareResult> { continuation ->

        val taskId = MonocleApiClient.getPriceCompareGroupProducts(
            conditionData,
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

        // The task id from the API call is kept, so cancelling the waiting coroutine (for example
        // by cancelling the job launched in load) also cancels the network request by that id.
        continuation.invokeOnCancellation {
            MonocleApiClient.cancelRequest(taskId)
        }
    }

    override fun load(
        conditionData: MNCPartnerSearchConditionData,
        listener: IMNCPartnerSrpDataLoadedListener
    ): MNCCancellableRequest {
        val loadJob = scope.launch {
            try {
                val result = loadGroupProducts(conditionData)
                listener.onSuccess(result)
            } catch (e: Throwable) {
                // Cancellation is rethrown so that the job ends as cancelled and the listener
                // never receives a cancelled load as a failure.
                if (e is CancellationException) throw e
                if (e is ResponseFailureException) {
                    // The API status code and message pass through unchanged.
                    listener.onFailure(e.statusCode, e.message)
                } else {
                    // Errors that did not come from the API response have no status code, so 0 is
                    // reported.
                    listener.onFailure(0, e.message)
                }
            }
        }
        return MNCCoroutineCancellableRequest(loadJob)
    }
}
