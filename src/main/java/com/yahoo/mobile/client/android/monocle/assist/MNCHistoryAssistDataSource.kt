/*
 * Supplies search-history suggestions only when the request has no keyword. load starts a
 * coroutine in the owner's lifecycle scope that waits until the owner is started. It reads
 * suggestions from MNCSearchHistorySuggestionDataManager on the IO dispatcher and reports the
 * outcome through the listener. The returned wrapper holds the job so that callers can cancel it.
 */
package com.yahoo.mobile.client.android.monocle.assist

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.yahoo.mobile.client.android.monocle.manager.MNCSearchHistorySuggestionDataManager
import com.yahoo.mobile.client.android.monocle.model.MNCAssistRequest
import com.yahoo.mobile.client.android.monocle.model.MNCAssistResult
import com.yahoo.mobile.client.android.monocle.network.MNCCancellableRequest
import com.yahoo.mobile.client.android.monocle.network.MNCCoroutineCancellableRequest

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Data source for search history, shown when search keyword is blank.
 */
class MNCHistoryAssistDataSource(private val lifecycleOwner: LifecycleOwner) : MNCAssistDataSource() {
    override fun isEnabled(request: MNCAssistRequest): Boolean {
        // A keyword of null or "" enables this source, but " " is not empty, so it disables it.
        return request.keyword.isNullOrEmpty()
    }

    override fun load(request: MNCAssistRequest, listener: OnCompleteListener): MNCCancellableRequest {
        val job = lifecycleOwner.lifecycleScope.launchWhenStarted {
            try {
                val data = withContext(Dispatchers.IO) {
                    MNCSearchHistorySuggestionDataManager.getSuggestionData(null, request.conditionData)
                }
                listener.onSuccess(request, MNCAssistResult(data))
            } catch (cause: Throwable) {
                listener.onFailed(cause)
            }
        }

        return MNCCoroutineCancellableRequest(job)
    }
}
