/*
 * Bridges a callback-style search listener to a suspended coroutine by resuming its cancellable
 * continuation with either the product list or an exception.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.network.IMNCSrpDataLoadedListener
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class BiddingProductsListener(
    private val continuation: CancellableContinuation<List<MNCProduct>>
) : IMNCSrpDataLoadedListener {
    override fun onFailure(statusCode: Int, message: String?) {
        // A failure resumes with an ApiRequestException whose description carries both values; for
        // example, status 500 with a null message reads "response status code = [500], description
        // = [null]".
        ApiRequestException()
            .apply {
                description = (
                    "getEditorPickedBiddingProducts: " +
                            "response status code = [$statusCode], description = [$message]"
                )
            }
            .let { continuation.resumeWithException(it) }
    }

    override fun onSuccess(result: MNCSearchResult?) {
        // A null result or a null product list resumes with an empty list, so the caller never
        // receives null.
        continuation.resume(result?.products ?: listOf())
    }
}
