/*
 * Supplies popular-keyword suggestions when the keyword is empty, by the same lifecycle-bound
 * coroutine path as the history source. The coroutine waits for the started state, fetches on the
 * IO dispatcher and then calls back the listener. The keyword manager is created lazily on first
 * use, and later loads on this instance reuse it.
 */
package com.yahoo.mobile.client.android.monocle.assist

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.manager.MNCPopularKeywordsDataManager
import com.yahoo.mobile.client.android.monocle.model.MNCAssistRequest
import com.yahoo.mobile.client.android.monocle.model.MNCAssistResult
import com.yahoo.mobile.client.android.monocle.network.MNCCancellableRequest
import com.yahoo.mobile.client.android.monocle.network.MNCCoroutineCancellableRequest
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Data source for hot keywords, shown when search keyword is blank.
 */
class MNCHotKeywordAssistDataSource(private val lifecycleOwner: LifecycleOwner,
                                    private val property: MNCAppProperty = MonocleEnvironment.appProperty) : MNCAssistDataSource() {
    private val dataSource by lazy {
        MNCPopularKeywordsDataManager()
    }

    override fun isEnabled(request: MNCAssistRequest): Boolean {
        // The condition data must be an MNCSearchConditionData, and if it has a seller the source
        // is enabled only when the app property is Sas. For example, an empty keyword with
        // hasSeller true and a property other than Sas gives false.
        return request.keyword.isNullOrEmpty() && request.conditionData is MNCSearchConditionData && (!(request.conditionData as MNCSearchConditionData).hasSeller || property == MNCAppProperty.Sas)
    }

    override fun load(request: MNCAssistRequest, listener: OnCompleteListener): MNCCancellableRequest {
        val job = lifecycleOwner.lifecycleScope.launchWhenStarted {
            try {
                val data = withContext(Dispatchers.IO) {
                    dataSource.getSuggestionData(null, request.conditionData)
                }
                // A null result becomes an empty list, so onSuccess always receives a non-null
                // list.
                listener.onSuccess(request, MNCAssistResult(data ?: listOf()))
            } catch (cause: Throwable) {
                listener.onFailed(cause)
            }
        }

        return MNCCoroutineCancellableRequest(job)
    }
}
