/*
 * Adapts a product-list listener to a suspended coroutine: success resumes it with the list, and
 * failure resumes it with a ResponseFailureException built from the status code and message. It is
 * created around the continuation inside suspendCancellableCoroutine and handed to the GraphQL
 * product listing request.
 */
package com.yahoo.mobile.client.android.monocle.network

import com.yahoo.mobile.client.android.monocle.exception.ResponseFailureException
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.network.listener.ResponseListener
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

internal class ProductListingCallback(private val continuation: CancellableContinuation<List<MNCProduct>>) : ResponseListener<List<MNCProduct>> {

    override fun onFailure(statusCode: Int, msg: String?) {
        continuation.resumeWithException(ResponseFailureException(statusCode, msg))
    }

    override fun onSuccess(result: List<MNCProduct>) {
        continuation.resume(result)
    }
}
