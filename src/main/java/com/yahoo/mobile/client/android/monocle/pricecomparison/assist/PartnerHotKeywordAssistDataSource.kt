package com.yahoo.mobile.client.android.monocle.pricecomparison.assist

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.yahoo.mobile.client.android.monocle.assist.MNCAssistDataSource
import com.yahoo.mobile.client.android.monocle.model.MNCAssistRequest
import com.yahoo.mobile.client.android.monocle.model.MNCAssistResult
import com.yahoo.mobile.client.android.monocle.network.MNCCancellableRequest
import com.yahoo.mobile.client.android.monocle.network.MNCCoroutineCancellableRequest

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Data Source for partner hot keyword assist
 *
 * This data source is using a lifecycleScope from lifecycleOwner to run coroutine.
 * It currently relies on the lifecycleOwner passed externally.
 * Callers pass the lifecycle owner of the current fragment or activity
 * from the constructor.
 */
class PartnerHotKeywordAssistDataSource(private val lifecycleOwner: LifecycleOwner) : MNCAssistDataSource() {

    internal val dataSource by lazy {
        MNCPartnerPopularKeywordsDataManager()
    }

    override fun isEnabled(request: MNCAssistRequest): Boolean {
        return true
    }

    override fun load(request: MNCAssistRequest, listener: OnCompleteListener): MNCCancellableRequest {
        // launchWhenStarted runs the block only while the owner is at least STARTED, pauses it
        // when stopped, and cancels it when the lifecycle is destroyed.
        val job = lifecycleOwner.lifecycleScope.launchWhenStarted {
            try {
                // The lookup runs on the IO pool. The listener is then called back on the
                // lifecycleScope dispatcher, which is the main thread.
                val suggestionDataList = withContext(Dispatchers.IO) {
                    dataSource.getSuggestionData(null, request.conditionData)
                }
                // A null result becomes an empty list, so a successful load always delivers a
                // result.
                listener.onSuccess(request, MNCAssistResult(suggestionDataList.orEmpty()))
            } catch (ex: Throwable) {
                listener.onFailed(ex)
            }
        }

        // Cancelling the returned handle cancels the launched job.
        return MNCCoroutineCancellableRequest(job)
    }
}
