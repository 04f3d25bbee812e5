/*
 * Collects search suggestions from a history source, a popular-keyword source, a search-assist
 * source and at most one custom source, and merges them into one ordered list. fetchSuggestions is
 * the entry point: it cancels a load that is still running, sets isLoading, runs the loaders on
 * the IO dispatcher and passes the result to an OnDataReadyListener back on the main scope. With a
 * keyword, the history, assist and custom loaders run concurrently and sortSuggestionItems merges
 * their results. Without a keyword, the full history and the popular keywords are simply
 * concatenated. The shared job and isLoading fields tie successive fetches together, so a new
 * fetch replaces one that is still loading.
 */
package com.yahoo.mobile.client.android.monocle.manager

import androidx.lifecycle.MutableLiveData
import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.manager.datasource.MNCSuggestionDataSource
import com.yahoo.mobile.client.android.monocle.model.MNCSuggestionType
import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSuggestionItemData
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext

object MNCSearchSuggestionDataManager {

    private const val TAG = "MNCSearchSuggestionDataManager"

    // Data Source
    private val historyDataSource = MNCSearchHistorySuggestionDataManager
    private val popularKeywordDataSource = MNCPopularKeywordsDataManager()
    private val searchAssistDataSource = MNCSearchAssistSuggestionDataManager()
    /**
     * Holds at most one custom source. addDataSources replaces it, and removeDataSources clears it
     * only when it is handed the same source.
     */
    internal var customSources: MNCSuggestionDataSource? = null

    /**
     * Launched work resumes on the main thread, which is why isLoading.value can be assigned
     * directly. Errors that escape a coroutine are only printed.
     */
    private val scope = MainScope() + CoroutineExceptionHandler { _, throwable ->
        throwable.printStackTrace()
    }
    /**
     * The most recently launched fetch, kept so that cancel can stop it.
     */
    private var job: Job? = null
    /**
     * True while a fetch is running. The same LiveData serves as the busy signal in functional
     * tests.
     */
    internal val isLoading = MutableLiveData<Boolean>()

    init {
        // isLoading is registered as a busy resource only under functional tests, with a value of
        // true counting as busy.
        if (MNCConfigManager.isFunctionalTest) {
            @Suppress("KotlinConstantConditions")
            BusyResourceConfig.configBusyResource(TAG) {
                register("isLoading").busyOn(isLoading, true)
            }
        }
    }

    /**
     * The property is read on each access and is not cached.
     */
    private val property get() = MonocleEnvironment.appProperty

    internal fun loadAssistItems(keyword: String, conditionData: MNCConditionData): List<MNCSuggestionItemData> {
        // A null result from the assist source becomes an empty list.
        return searchAssistDataSource.getSuggestionData(keyword, conditionData) ?: emptyList()
    }

    internal fun loadCustomItems(keyword: String, conditionData: MNCConditionData): List<MNCSuggestionItemData> {
        // If no custom source is set, or the source returns null, the result is an empty list.
        return customSources?.getSuggestionData(keyword, conditionData) ?: emptyList()
    }

    internal fun loadHistoryItems(keyword: String?, conditionData: MNCConditionData): List<MNCSuggestionItemData> {
        return historyDataSource.getSuggestionData(keyword, conditionData)
    }

    internal fun loadMatchedHistoryItems(
        keyword: String?,
        conditionData: MNCConditionData,
        count:Int,
    ): List<MNCSuggestionItemData> {
        // Keeps the first count history matches and relabels copies of them with the history
        // prefix text and a fixed tag, so they stand apart from the assist items.
        return loadHistoryItems(keyword, conditionData)
            .take(count)
            .map {
                it.copy(
                    displaySecondaryText = string(R.string.ymnc_search_assist_prefix_history_keyword),
                    tag = "suggestedHistoryKeyword"
                )
            }
    }

    internal fun loadPopularKeywords(conditionData: MNCConditionData): List<MNCSuggestionItemData> {
        // popular keywords are shown only without a seller, or always on the Sas property
        if (conditionData is MNCSearchConditionData && (!conditionData.hasSeller || property == MNCAppProperty.Sas)) {
            return popularKeywordDataSource.getSuggestionData(null, conditionData) ?: emptyList()
        }
        return emptyList()
    }

    /**
     * The three loaders are async children of one coroutineScope, so a failure in any of them
     * cancels the others and is rethrown to the caller. The order of the awaits does not change
     * the result.
     */
    internal suspend fun parallelLoadSuggestionItems(keyword: String, conditionData: MNCConditionData) = coroutineScope {
        // At most one matched history entry is placed above the assist items.
        val minimumHistoryItemsCount = 1
        val maxCustomSourceCount = 5

        val historyItemsResult = async {
            if (shouldShowMatchedHistoryKeywords(conditionData)) {
                loadMatchedHistoryItems(keyword, conditionData, minimumHistoryItemsCount)
            } else {
                emptyList()
            }
        }
        val assistItemsResult = async { loadAssistItems(keyword, conditionData) }
        val customItemsResult = async { loadCustomItems(keyword, conditionData).take(maxCustomSourceCount) }

        val historyItems = historyItemsResult.await()
        val customItems = customItemsResult.await()
        val assistItems = assistItemsResult.await()
        // For example, with price comparison enabled, a condition that is not
        // MNCSearchConditionData gets the item, while a search condition that has a seller gets an
        // empty list.
        val priceCompareItems = if (MNCConfigManager.isEnablePriceComparison &&
            (conditionData !is MNCSearchConditionData || !conditionData.hasSeller)) {
            listOf(MNCSuggestionItemData.buildPriceCompareItemData(keyword))
        } else emptyList()

        sortSuggestionItems(
            assistItems,
            historyItems,
            customItems,
            priceCompareItems
        )
    }

    /**
     * History and popular keywords load concurrently and are joined in that order, with no removal
     * of duplicates.
     */
    internal suspend fun parallelLoadSuggestionItemsWithoutKeyword(conditionData: MNCConditionData) = coroutineScope {
        val historyItemsResult = async { loadHistoryItems(null, conditionData) }
        val popularKeywordsResult = async { loadPopularKeywords(conditionData) }

        val items: MutableList<MNCSuggestionItemData> = mutableListOf()
        items.addAll(historyItemsResult.await())
        items.addAll(popularKeywordsResult.await())
        items
    }

    internal fun shouldShowMatchedHistoryKeywords(conditionData: MNCConditionData) : Boolean {
        // Conditions that are not search conditions never show matched history.
        return conditionData is MNCSearchConditionData && !conditionData.isInStoreOrSeller
    }

    /**
     * isLoading is cleared here because the cancelled coroutine's catch block skips the reset on
     * CancellationException. Call this from the main thread, because LiveData.value must be set
     * there.
     */
    fun cancel() {
        job?.cancel()
        isLoading.value = false
    }

    fun fetchSuggestions(keyword: String?, conditionData: MNCConditionData, listener: OnDataReadyListener) {
        // A load that is still running is cancelled, so its listener is not called. The new job
        // then replaces the reference.
        if (isLoading.value == true) cancel()
        isLoading.value = true

        job = scope.launch {
            try {
                val suggestionItems = withContext(Dispatchers.IO) {
                    // A null or empty keyword takes the path that loads suggestions without a
                    // keyword.
                    if (!keyword.isNullOrEmpty()) {
                        parallelLoadSuggestionItems(keyword, conditionData)
                    } else {
                        parallelLoadSuggestionItemsWithoutKeyword(conditionData)
                    }
                }
                // withContext has returned to the main dispatcher by this point, so the listener
                // runs on the main thread.
                listener.onDataReady(keyword, suggestionItems)
                isLoading.value = false
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                // On cancellation, isLoading is left alone. Either cancel already cleared it, or a
                // newer fetch has set it to true, and resetting it here would wrongly clear that
                // newer fetch's flag.
                if (throwable !is CancellationException) {
                    isLoading.value = false
                }
            }
        }
    }

    /**
     * Sets the custom suggestion data source.
     */
    fun addDataSources(source: MNCSuggestionDataSource) {
        customSources = source
    }

    fun removeDataSources(source: MNCSuggestionDataSource) {
        // The source is cleared only when it is equal to the one passed in. Any other argument
        // leaves the current source in place.
        if (customSources == source) customSources = null
    }

    /**
     * Sort according to this ordering:
     * 1. Search history
     * 2. Search assist
     * 3. Custom suggestions
     *
     * @param assistItems result from MNCSearchAssistSuggestionDataManager
     * @param matchedHistoryItems result from MNCSearchHistorySuggestionDataManager
     * @param customItems result from MNCSuggestionDataSource
     */
    internal fun sortSuggestionItems(
        assistItems: List<MNCSuggestionItemData>,
        matchedHistoryItems: List<MNCSuggestionItemData>,
        customItems: List<MNCSuggestionItemData>,
        priceCompareItems: List<MNCSuggestionItemData>,
    ) : List<MNCSuggestionItemData> {
        // Builds the list as history first, then assist items with duplicates removed, then custom
        // items placed at their anchors, then price-compare items inserted at the separator. The
        // separator is dropped at the end.
        val orderedItemList = mutableListOf<MNCSuggestionItemData>()

        // The display texts of the history items, used below to drop assist items that repeat
        // them.
        val assistItemTexts = matchedHistoryItems.map { it.displayPrimaryText }
        orderedItemList.addAll(matchedHistoryItems)
        val validAssistItems = mutableListOf<MNCSuggestionItemData>()
        // For example, with history "shoes", an Assist item "shoes" that has no secondary text is
        // skipped, while "shoes red", or "shoes" that carries secondary text, is kept.
        for (item in assistItems) {
            // API will return both 'Searching history' items and 'Assist' items without secondary info.
            // Filter out 'Assist' items if it has the same text with 'History' items already displayed.
            val assistItemTextAlreadyExists = item.type == MNCSuggestionType.Assist
                    && item.displaySecondaryText == null
                    && assistItemTexts.isNotEmpty()
                    && assistItemTexts.any { assistItemText ->
                        item.displayPrimaryText == assistItemText
                    }
            if (assistItemTextAlreadyExists) {
                continue
            }
            validAssistItems.add(item)
        }
        orderedItemList.addAll(validAssistItems)

        // For example, with the list [H, A1, A2], a custom item C1 anchored to Assist goes in
        // after A2. A later C2 with the same anchor goes in after C1. An item that has no anchor,
        // or whose anchor type is absent from the list, is appended at the end.
        for (customItem in customItems) {
            var insertIndex = -1
            val anchorItemType = customItem.anchorItemType
            if (anchorItemType != null) {
                // prefer the last custom item with the same anchor, else the last item of the anchor type
                val lastCustomIndex = orderedItemList.indexOfLast {
                    it.type == MNCSuggestionType.Custom && it.anchorItemType == anchorItemType
                }
                if (lastCustomIndex >= 0) {
                    insertIndex = lastCustomIndex + 1
                } else {
                    val lastAnchorIndex = orderedItemList.indexOfLast { it.type == anchorItemType }
                    if (lastAnchorIndex >= 0) {
                        insertIndex = lastAnchorIndex + 1
                    }
                }
            }
            if (insertIndex >= 0) {
                orderedItemList.add(insertIndex, customItem)
            } else {
                orderedItemList.add(customItem)
            }
        }

        if (priceCompareItems.isNotEmpty()) {
            // indexOf returns -1 when there is no separator, so coercing it to 0 puts the
            // price-compare items at the front. Otherwise they go just before the separator.
            val sectionIndex = orderedItemList
                .indexOf(MNCSearchAssistSuggestionDataManager.SECTION_SEPARATOR)
                .coerceAtLeast(0)
            orderedItemList.addAll(sectionIndex, priceCompareItems)
        }

        // Only the first separator is removed.
        orderedItemList.remove(MNCSearchAssistSuggestionDataManager.SECTION_SEPARATOR)
        return orderedItemList
    }

    /**
     * fetchSuggestions calls this on the main thread and passes back the keyword it was given,
     * which may be null.
     */
    interface OnDataReadyListener {
        fun onDataReady(keyword: String?, suggestionItems: List<MNCSuggestionItemData>)
    }
}
