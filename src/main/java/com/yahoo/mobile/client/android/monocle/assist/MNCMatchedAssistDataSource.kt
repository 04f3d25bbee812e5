/*
 * Supplies keyword-matched assist suggestions. isEnabled limits it to requests with a keyword.
 * load looks the keyword up through the suggestion manager on the IO dispatcher, inside the
 * owner's lifecycle scope, and reports the result to the listener.
 */
package com.yahoo.mobile.client.android.monocle.assist

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.monocle.manager.MNCSearchAssistSuggestionDataManager
import com.yahoo.mobile.client.android.monocle.model.MNCAssistRequest
import com.yahoo.mobile.client.android.monocle.model.MNCAssistResult
import com.yahoo.mobile.client.android.monocle.network.MNCCancellableRequest
import com.yahoo.mobile.client.android.monocle.network.MNCCoroutineCancellableRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Global Assist Data Source from Matched Keywords
 */
class MNCMatchedAssistDataSource(private val lifecycleOwner: LifecycleOwner) : MNCAssistDataSource() {

    /**
     * Created on first load, so a source that is never loaded never builds the manager.
     */
    private val dataSource by lazy { MNCSearchAssistSuggestionDataManager() }

    override fun isEnabled(request: MNCAssistRequest) = !request.keyword.isNullOrEmpty()

    override fun load(request: MNCAssistRequest, listener: OnCompleteListener): MNCCancellableRequest {
        // The block runs only while the owner is at least started, and the lifecycle scope cancels
        // it when the owner is destroyed.
        val job = lifecycleOwner.lifecycleScope.launchWhenStarted {
            try {
                val suggestions = withContext(Dispatchers.IO) {
                    dataSource.getSuggestionData(request.keyword, request.conditionData)
                }
                // This runs back on the scope's main dispatcher, and a null lookup result is
                // reported as an empty list rather than as a failure.
                listener.onSuccess(request, MNCAssistResult(suggestions ?: emptyList()))
            } catch (e: Throwable) {
                listener.onFailed(e)
            }
        }

        return MNCCoroutineCancellableRequest(job)
    }
}
