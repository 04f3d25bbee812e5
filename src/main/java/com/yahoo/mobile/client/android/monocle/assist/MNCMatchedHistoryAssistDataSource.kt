/*
 * Supplies history-matched assist suggestions, capped at displayCount entries. isEnabled accepts
 * only a non-empty keyword whose condition data is MNCSearchConditionData and is not in
 * store-or-seller mode. load then fetches matches from the history manager on the IO dispatcher,
 * trims and relabels them, and reports them to the listener. setDisplayCount changes the cap for
 * later results.
 */
package com.yahoo.mobile.client.android.monocle.assist

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.manager.MNCSearchHistorySuggestionDataManager
import com.yahoo.mobile.client.android.monocle.model.MNCAssistRequest
import com.yahoo.mobile.client.android.monocle.model.MNCAssistResult
import com.yahoo.mobile.client.android.monocle.network.MNCCancellableRequest
import com.yahoo.mobile.client.android.monocle.network.MNCCoroutineCancellableRequest
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Global Assist Data Source from Matched History Keywords
 */
class MNCMatchedHistoryAssistDataSource(private val lifecycleOwner: LifecycleOwner) : MNCAssistDataSource() {

    /**
     * The cap on history matches passed on. It is read when a load's lookup finishes, not when
     * load is called.
     */
    private var displayCount: Int = 1

    override fun isEnabled(request: MNCAssistRequest): Boolean {
        val keyword  = request.keyword
        return keyword?.isNotEmpty() == true && request.conditionData is MNCSearchConditionData && !(request.conditionData as MNCSearchConditionData).isInStoreOrSeller
    }

    override fun load(request: MNCAssistRequest, listener: OnCompleteListener): MNCCancellableRequest {
        // Runs only while the owner is at least started, and is cancelled when the owner is
        // destroyed.
        val job = lifecycleOwner.lifecycleScope.launchWhenStarted {
            try {
                val suggestions = withContext(Dispatchers.IO) {
                    MNCSearchHistorySuggestionDataManager.getSuggestionData(request.keyword, request.conditionData)
                }
                // Keeps the first displayCount matches. With five matches and the default of 1,
                // one is returned; a count of 0 returns none, and a negative count makes take
                // throw, which reaches onFailed.
                val formatSuggestions = suggestions.take(displayCount)
                    .map {
                        // Each item is relabelled with the history prefix and the
                        // "suggestedHistoryKeyword" tag.
                        it.copy(
                            displayPrefixText = string(R.string.ymnc_search_assist_prefix_history_keyword),
                            tag = "suggestedHistoryKeyword"
                        )
                    }
                listener.onSuccess(request, MNCAssistResult(formatSuggestions))
            } catch (e: Throwable) {
                listener.onFailed(e)
            }
        }

        return MNCCoroutineCancellableRequest(job)
    }

    /**
     * Set how many historical keywords to display for this data source
     */
    fun setDisplayCount(count: Int) {
        displayCount = count
    }
}
