/*
 * Runs the price-compare lookup in the lifecycle owner's coroutine scope and returns its job as a
 * cancellable request.
 */
package com.yahoo.mobile.client.android.monocle.assist

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.yahoo.mobile.client.android.monocle.model.MNCAssistRequest
import com.yahoo.mobile.client.android.monocle.network.MNCCancellableRequest
import com.yahoo.mobile.client.android.monocle.network.MNCCoroutineCancellableRequest

/**
 * Data source for the "compare prices" suggestion, offered for a typed keyword.
 */
class MNCPriceCompareAssistDataSource(private val lifecycleOwner: LifecycleOwner) : MNCAssistDataSource() {

    /**
     * A null or empty keyword reports this source as disabled.
     */
    override fun isEnabled(request: MNCAssistRequest): Boolean = !request.keyword.isNullOrEmpty()

    override fun load(request: MNCAssistRequest, listener: OnCompleteListener): MNCCancellableRequest {
        // launchWhenStarted suspends the work while the owner is below STARTED, and the scope
        // cancels it when the owner is destroyed.
        val job = lifecycleOwner.lifecycleScope.launchWhenStarted {
            loadPriceCompareSuggestions(listener, request)
        }
        // Wrapping the job lets callers cancel a stale lookup.
        return MNCCoroutineCancellableRequest(job)
    }
}
