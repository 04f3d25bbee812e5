/*
 * Builds one popular-keyword suggestion for the search screen by merging several sources into an
 * ordered map keyed by display text. getSuggestionData runs on a worker thread and works in a
 * fixed order. It derives a category id and level from the search condition and joins up to two
 * local history keywords into a query. It then blocks on a smart search assist request and adds
 * personal suggestions, custom-source items, promotions and hot keywords, with later sources
 * skipping text already in the map. The converters pair each built item with its text, and the
 * finished map becomes the action data of a single PopularKeyword item.
 */
package com.yahoo.mobile.client.android.monocle.manager

import androidx.annotation.WorkerThread
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.manager.datasource.MNCDefaultSuggestionDataSource
import com.yahoo.mobile.client.android.monocle.manager.datasource.MNCSuggestionDataSource
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.model.MNCSmartSearchAssistPromotion
import com.yahoo.mobile.client.android.monocle.model.MNCSmartSearchAssistResult
import com.yahoo.mobile.client.android.monocle.model.MNCSuggestionType
import com.yahoo.mobile.client.android.monocle.model.MNCSuggestionStyle
import com.yahoo.mobile.client.android.monocle.network.MonocleApiClient
import com.yahoo.mobile.client.android.monocle.network.listener.ResponseListener
import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSuggestionItemData
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Hot Keywords data manager.
 * It will present hot keywords + promotions, and smart search assist suggestions.
 */
class MNCPopularKeywordsDataManager : MNCDefaultSuggestionDataSource() {
    /**
     * Read from MonocleEnvironment on every access, so each check sees the current app property.
     */
    private val property: MNCAppProperty
        get() = MonocleEnvironment.appProperty

    /**
     * Convert to [MNCSuggestionItemData] from [MNCSmartSearchAssistPromotion].
     * Return pair<item.text, suggestion>
     */
    private fun convertPromotionToSuggestionItems(
        promotions: List<MNCSmartSearchAssistPromotion>?
    ): List<Pair<String, MNCSuggestionItemData>>? = promotions?.map {
        // A promotion with null text gets the key "", so several text-less promotions collapse
        // into one map entry when added.
        val content = it.text ?: ""
        content to MNCSuggestionItemData.buildSuggestionItemData {
            type = MNCSuggestionType.Custom
            displayPrimaryText = content
            // The whole promotion object travels as action data, while the item itself always uses
            // the Custom type and the popular primary button style.
            actionData = it
            style = MNCSuggestionStyle.PopularPrimaryButton
        }
    }

    /**
     * Convert to [MNCSuggestionItemData] from [MNCSuggestionItemData].
     * Return pair<item.displayPrimaryText, suggestion>
     */
    private fun convertCustomToSuggestionItems(
        promotions: List<MNCSuggestionItemData>?
    ): List<Pair<String, MNCSuggestionItemData>>? = promotions?.map { custom ->
        val content = custom.displayPrimaryText
        content to MNCSuggestionItemData.buildSuggestionItemData {
            type = MNCSuggestionType.Custom
            displayPrimaryText = content
            // The incoming custom item is wrapped rather than reused, so it gets the popular
            // button style while its own data is kept as the action data.
            actionData = custom
            style = MNCSuggestionStyle.PopularPrimaryButton
        }
    }

    /**
     * Convert to [MNCSuggestionItemData] from [String].
     * Return pair<item, suggestion>
     */
    private fun convertToSuggestionItems(
        keywords: List<String>,
        conditionData: MNCConditionData,
        suggestionType: MNCSuggestionType = MNCSuggestionType.PopularKeyword
    ) = mutableListOf<Pair<String, MNCSuggestionItemData>>().apply {
        // Each keyword gets its own fresh MNCSearchConditionData, which copies the incoming
        // category and copies the seller only under the Sas property when isInStoreOrSeller is
        // set.
        keywords.forEach { keyword ->
            MNCSearchConditionData(_keyword = keyword).also {
                if (conditionData is MNCSearchConditionData) {
                    it.category = conditionData.category
                    if (conditionData.isInStoreOrSeller && property == MNCAppProperty.Sas) {
                        it.seller = conditionData.seller
                    }
                }
            }.let {
                add(
                    keyword to MNCSuggestionItemData.buildSuggestionItemData {
                        type = suggestionType
                        displayPrimaryText = keyword
                        actionData = it
                    }
                )
            }
        }
    }

    /**
     * Turns the callback-based API call into a suspend function that resumes once with the result
     * or with an exception.
     */
    private suspend fun fetchSmartSearchAssist(
        suggestionQuery: String,
        categoryId: String? = null,
        level: Int? = null
    ): MNCSmartSearchAssistResult = suspendCancellableCoroutine { cont ->
        val requestId =
            MonocleApiClient.getSmartSearchAssist(suggestionQuery, categoryId, level,
                object : ResponseListener<MNCSmartSearchAssistResult> {
                    override fun onSuccess(result: MNCSmartSearchAssistResult) {
                        cont.resume(result)
                    }

                    // The status code and message are dropped, so every failure surfaces to the
                    // caller as the same IllegalStateException.
                    override fun onFailure(statusCode: Int, msg: String?) {
                        cont.resumeWithException(IllegalStateException("result is null"))
                    }
                })
        // Cancelling the waiting coroutine also cancels the network request by its id.
        cont.invokeOnCancellation {
            MonocleApiClient.cancelRequest(requestId)
        }
    }

    /**
     * The seller check runs after the category check, so under Sas with isInStoreOrSeller a
     * non-null seller overrides the category; for example, a valid category "12" at level 2 plus
     * seller "s9" with a null level gives ("s9", null, true).
     */
    private fun getCategoryIdLevel(conditionData: MNCConditionData): Triple<String, Int?, Boolean> {
        var categoryId: String? = null
        var categoryLevel: Int? = null
        var shouldFetchSmartSearchAssist = false
        if (conditionData is MNCSearchConditionData) {
            conditionData.category?.takeIf(MNCCategory::isValidCategory)?.let {
                categoryId = it.id
                categoryLevel = it.level
                shouldFetchSmartSearchAssist = true
            }
            // only for Sas property
            if (conditionData.isInStoreOrSeller && property == MNCAppProperty.Sas) {
                conditionData.seller?.let {
                    categoryId = it.id
                    categoryLevel = it.level
                    shouldFetchSmartSearchAssist = true
                }
            }
        }
        // A null or empty id falls back to "0", so a condition with no usable category or seller
        // yields ("0", null, false).
        return Triple(
            categoryId.takeIf { !it.isNullOrEmpty() } ?: "0",
            categoryLevel,
            shouldFetchSmartSearchAssist
        )
    }

    /**
     * Check if [item]'s [Pair.first] keyword is already existed in [result].
     */
    private fun isKeyNotExisted(
        result: Map<String, Any>,
        item: Pair<String, MNCSuggestionItemData>
    ) = !result.contains(item.first)

    /**
     * The merged map itself becomes the action data, and the display text is just the type's
     * string form.
     */
    private fun wrapPopularKeywordData(popularKeywordMap: LinkedHashMap<String, Any>) =
        MNCSuggestionItemData.buildSuggestionItemData {
            type = MNCSuggestionType.PopularKeyword
            displayPrimaryText = type.toString()
            actionData = popularKeywordMap
        }

    /**
     * Convert to [MNCSuggestionItemData] from [List]<List<[String]>>.
     * If the first list has more than 4 keywords, its first 4 are used.
     * Otherwise first 2 keywords are list.getOrNull(0)?.take(2)
     * and other 2 keywords are list.getOrNull(1)?.take(2)
     * Return [List]<[Pair]<[String], [MNCSuggestionItemData]>>
     */
    private fun convertToSuggestionItems(
        conditionData: MNCConditionData,
        suggestions: List<List<String>>?,
        suggestionType: MNCSuggestionType = MNCSuggestionType.PopularKeyword
    ): List<Pair<String, MNCSuggestionItemData>>? = when {
        // No first list, or an empty one, gives null and adds nothing.
        suggestions.isNullOrEmpty() || suggestions[0].isNullOrEmpty() -> null
        // Only a first list longer than four is trimmed alone and the second list is ignored;
        // exactly four still takes the else branch, so with five keywords you get items 1–4, but
        // with four you get two from list 0 plus up to two from list 1.
        suggestions[0].size > MAX_ASSIST_SIZE -> convertToSuggestionItems(
            suggestions[0].take(MAX_ASSIST_SIZE),
            conditionData,
            suggestionType
        )
        else -> mutableListOf<Pair<String, MNCSuggestionItemData>>().apply {
            suggestions.getOrNull(0)?.take(DEFAULT_SUGGESTION_COUNT)?.let {
                addAll(
                    convertToSuggestionItems(
                        it,
                        conditionData,
                        suggestionType
                    )
                )
            }
            suggestions.getOrNull(1)?.take(DEFAULT_SUGGESTION_COUNT)?.let {
                addAll(
                    convertToSuggestionItems(
                        it,
                        conditionData,
                        suggestionType
                    )
                )
            }
        }
    }

    @WorkerThread
    override fun getSuggestionData(keyword: String?, conditionData: MNCConditionData): List<MNCSuggestionItemData>? {
        // Insertion order is kept, so personal suggestions come first, then custom, promotions and
        // hot keywords.
        val suggestions = linkedMapOf<String, Any>()
        val (categoryId, categoryLevel) = getCategoryIdLevel(conditionData)

        // Build suggest keyword from historyList
        val historyList =
            MNCSearchHistorySuggestionDataManager.getSearchHistoryFromLocal(DEFAULT_SUGGESTION_COUNT, MNCSuggestionType.History)
        // Up to two history keywords are joined with commas, with null keywords becoming empty; no
        // history gives an empty query.
        val suggestionKeyword = historyList?.joinToString(",") { it.keyword.orEmpty() } ?: ""
        // This blocks the worker thread until the request finishes. Any failure leaves the result
        // null, and the other sources are still used.
        val smartAssistResult = try {
            // runBlocking holds this thread until the request completes or fails, which is why the
            // method is meant for a worker thread.
            runBlocking { fetchSmartSearchAssist(suggestionKeyword, categoryId, categoryLevel) }
        } catch (e: Exception) {
            null
        }

        // For personal smart result
        smartAssistResult?.let {
            convertToSuggestionItems(
                conditionData,
                it.smartSearchAssist?.suggestions,
                MNCSuggestionType.Personal
            )
        }?.let {
            // Personal items are added unfiltered because the map is still empty at this point.
            suggestions.putAll(it)
        }

        // For custom sources
        MNCSearchSuggestionDataManager.customSources?.getSuggestionData(keyword, conditionData)?.let {
            convertCustomToSuggestionItems(it)
        }?.filter {
            isKeyNotExisted(suggestions, it)
        }?.let {
            suggestions.putAll(it)
        }

        // For popular promotion list
        val popularPromotions =
            smartAssistResult
                ?.smartSearchAssist
                ?.promotions
                ?.take(MAX_PROMOTION_SIZE)

        // At most three promotions, and only those whose text is not already a key.
        convertPromotionToSuggestionItems(popularPromotions)?.let {
            val filteredList = it
                .filter { item ->
                    isKeyNotExisted(suggestions, item)
                }
            suggestions.putAll(filteredList)
        }

        // For popular items list
        val popularItems =
            smartAssistResult
                ?.smartSearchAssist
                ?.hotKeywords
                ?.take(MAX_HOT_KEYWORDS_SIZE)

        // At most twelve hot keywords, built with the default PopularKeyword type and filtered
        // against every earlier source.
        popularItems?.let {
            convertToSuggestionItems(it, conditionData)
        }?.filter {
            isKeyNotExisted(suggestions, it)
        }?.let {
            suggestions.putAll(it)
        }

        // The result is empty when no source contributed; otherwise it holds exactly one wrapped
        // item.
        return ArrayList<MNCSuggestionItemData>().apply {
            if (suggestions.isNotEmpty()) {
                add(
                    wrapPopularKeywordData(suggestions)
                )
            }
        }
    }

    /**
     * Limits on how many assist keywords, per-list suggestions, promotions and hot keywords are
     * taken.
     */
    companion object {
        private const val MAX_ASSIST_SIZE = 4
        private const val DEFAULT_SUGGESTION_COUNT = 2
        private const val MAX_PROMOTION_SIZE = 3
        private const val MAX_HOT_KEYWORDS_SIZE = 12
    }
}
