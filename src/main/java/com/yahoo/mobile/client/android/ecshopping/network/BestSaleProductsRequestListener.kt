/*
 * Bridges the search listener's callbacks into a suspended coroutine by resuming its continuation
 * exactly once per callback.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.network.IMNCSrpDataLoadedListener
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

class BestSaleProductsRequestListener(private val continuation: CancellableContinuation<MNCSearchResult>) :
    IMNCSrpDataLoadedListener {

    override fun onFailure(code: Int, status: String?) {
        // Only the status text becomes the exception message; the numeric code is dropped.
        continuation.resumeWithException(RuntimeException(status))
    }

    override fun onSuccess(searchResult: MNCSearchResult?) {
        // A null result becomes a default-constructed one, so success never resumes with null.
        val result = searchResult ?: MNCSearchResult()
        continuation.resume(result)
    }
}
