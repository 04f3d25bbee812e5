/*
 * Supplies popular-keyword suggestions for partner price comparison. getSuggestionData waits on a
 * suspending wrapper around the callback-based popular-keywords request and keeps the first twelve
 * keywords. Each keyword becomes a suggestion item carrying an MNCPartnerSearchConditionData, and
 * the items are collected in an insertion-ordered map. That map is returned inside a single
 * PopularKeyword item, or nothing is returned when the map is empty.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.assist

import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.monocle.manager.datasource.MNCDefaultSuggestionDataSource
import com.yahoo.mobile.client.android.monocle.model.MNCSuggestionType
import com.yahoo.mobile.client.android.monocle.network.MonocleApiClient
import com.yahoo.mobile.client.android.monocle.network.listener.ResponseListener
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSuggestionItemData
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine

@StabilityInferred(parameters = 0)
class MNCPartnerPopularKeywordsDataManager : MNCDefaultSuggestionDataSource() {

    private fun List<String>.convertToSuggestionItems(
        suggestionType: MNCSuggestionType = MNCSuggestionType.PopularKeyword
    ): List<Pair<String, MNCSuggestionItemData>> {
        // Each keyword becomes a pair keyed by the keyword itself, so the later toMap collapses
        // repeated keywords into one entry.
        return map { keyword ->
            val conditionData = MNCPartnerSearchConditionData(keyword)
            Pair(
                keyword,
                MNCSuggestionItemData.buildSuggestionItemData {
                    type = suggestionType
                    displayPrimaryText = keyword
                    actionData = conditionData
                }
            )
        }
    }

    /**
     * Bridges the listener callback into a suspend call: success resumes with the list, any
     * failure resumes with an IllegalStateException, and cancelling the coroutine cancels the
     * request by its id.
     */
    private suspend fun fetchPriceComparePopularKeywords() =
        suspendCancellableCoroutine<List<String>> { continuation ->
            val retrofitRequestId = MonocleApiClient.getPriceComparePopularKeywords(
                object : ResponseListener<List<String>> {
                    override fun onSuccess(result: List<String>) {
                        continuation.resume(result)
                    }

                    override fun onFailure(statusCode: Int, msg: String?) {
                        continuation.resumeWithException(IllegalStateException("result is null"))
                    }
                }
            )
            continuation.invokeOnCancellation {
                MonocleApiClient.cancelRequest(retrofitRequestId)
            }
        }

    private fun isKeyNotExisted(result: LinkedHashMap<String, Any>, keywordItem: Pair<String, MNCSuggestionItemData>) =
        !result.containsKey(keywordItem.first)

    private fun wrapPopularKeywordData(popularKeywordMap: LinkedHashMap<String, Any>) =
        MNCSuggestionItemData.buildSuggestionItemData {
            type = MNCSuggestionType.PopularKeyword
            displayPrimaryText = MNCSuggestionType.PopularKeyword.toString()
            actionData = popularKeywordMap
        }

    override fun getSuggestionData(
        keyword: String?,
        conditionData: MNCConditionData
    ): List<MNCSuggestionItemData> {
        val result = LinkedHashMap<String, Any>()

        // runBlocking holds the calling thread until the request finishes, and a failure is
        // rethrown out of getSuggestionData. take keeps at most 12, so 15 keywords from the server
        // leave 12.
        val partnerHotKeywords = runBlocking {
            fetchPriceComparePopularKeywords().take(MAX_HOT_KEYWORDS_SIZE)
        }

        result.putAll(
            partnerHotKeywords
                .convertToSuggestionItems()
                .filter { isKeyNotExisted(result, it) }
                .toMap()
        )

        // The returned list has zero or one element, and that element's actionData is the whole
        // keyword-to-item map.
        return ArrayList<MNCSuggestionItemData>().apply {
            if (result.isNotEmpty()) {
                add(wrapPopularKeywordData(result))
            }
        }
    }

    companion object {
        private const val MAX_HOT_KEYWORDS_SIZE = 12
    }
}
