/*
 * Keeps an in-memory, newest-first list of search keywords and mirrors it to preferences as JSON.
 * Reads load the cache from preferences once, until clearLocalCache resets the isDataLoaded flag.
 * Writes change the cache through insertItem or deleteItem and then rewrite the whole stored list
 * with saveHistoryToDisk. getSuggestionData turns the cache into suggestion rows: one prefix-match
 * Assist row when a keyword is typed, or else the full list, with an optional price-compare row at
 * the top and a display cap. Merchant entries show only when they were saved under the current
 * searchPropertyIndex.
 */
package com.yahoo.mobile.client.android.monocle.manager

import com.google.gson.Gson
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.manager.datasource.MNCDefaultSuggestionDataSource
import com.yahoo.mobile.client.android.monocle.model.MNCSuggestionType
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSuggestionItemData
import com.yahoo.mobile.client.android.monocle.util.PreferenceUtils
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Manage user history search keyword information for the main search AC feature
 *
 * Synchronize history in cache and local disk
 */
object MNCSearchHistorySuggestionDataManager : MNCDefaultSuggestionDataSource() {

    /**
     * The config value is clamped to 1..30, so 0 becomes 1 and 50 becomes 30. The cap is applied
     * after the price-compare row is added, so that row counts toward it.
     */
    private val maxDisplaySize = MonocleEnvironment.config.searchHistoryMaxSize.coerceIn(1, 30)

    // max 30 history records
    private const val MAX_ONDISK_SIZE = 30

    /**
     * CopyOnWriteArrayList lets the unsynchronized readers iterate while a synchronized writer
     * changes the list.
     */
    private val historyItemCache = CopyOnWriteArrayList<HistoryItem>()
    // whether cache data has been loaded or not
    private var isDataLoaded = false

    private val searchPropertyIndex: Int by lazy {
        MonocleEnvironment.appProperty.searchPropertyIndex
    }

    @JvmStatic
    fun getInstance() = this

    /**
     * Check if cache contains item, insert at first index
     */
    private fun insertItem(keyword: String, type: MNCSuggestionType, actionDataClass: Class<*>?, actionData: Any?) {
        val insertIndex = getHistoryItemPosition(keyword)
        if (insertIndex >= 0) historyItemCache.removeAt(insertIndex)
        // Any duplicate is removed first, so eviction only happens for a new keyword. With 30
        // entries and a new keyword, index 29 (the oldest) is dropped and the new item goes to
        // index 0, which keeps the size at 30.
        if (historyItemCache.size >= MAX_ONDISK_SIZE) historyItemCache.removeAt(historyItemCache.lastIndex)
        historyItemCache.add(
            0,
            HistoryItem.Builder()
                .setType(type)
                .setKeyword(keyword)
                .setActionData(actionData, actionDataClass)
                .setSearchPropertyIndex(searchPropertyIndex)
                .build()
        )
    }

    /**
     * Remove item from cache
     */
    private fun deleteItem(keyword: String?) {
        val existingIndex = getHistoryItemPosition(keyword)
        if (existingIndex >= 0) historyItemCache.removeAt(existingIndex)
    }

    /**
     * Get item index from cache
     */
    private fun getHistoryItemPosition(keyword: String?): Int {
        // The match is exact and case-sensitive, and the first index found is returned. Callers
        // that trim pass the trimmed keyword, so stored keywords never carry outer spaces.
        historyItemCache.forEachIndexed { index, historyItem -> if (historyItem?.keyword == keyword) return index }
        return -1
    }

    private fun loadHistoryToCache() {
        if (!isDataLoaded) {
            val json = PreferenceUtils.searchHistoryItems
            historyItemCache.clear()

            if (json.isNotEmpty()) {
                // At most MAX_ONDISK_SIZE entries are kept, taken from the end of the stored list.
                historyItemCache.addAll(json.takeLast(MAX_ONDISK_SIZE))
            }
            isDataLoaded = true
        }
    }

    private fun saveHistoryToDisk() {
        // The cache is copied into a plain ArrayList before Gson serializes it, and each call
        // overwrites the whole stored value.
        PreferenceUtils.searchHistoryList = Gson().toJson(ArrayList<HistoryItem>().apply { addAll(historyItemCache) })
    }

    @Synchronized
    fun clearLocalCache() {
        // Only memory is cleared. Because the flag is reset, the next load reads preferences
        // again.
        historyItemCache.clear()
        isDataLoaded = false
    }

    @Synchronized
    fun clearSearchHistory() {
        // Loading first sets isDataLoaded, so the cleared cache is not refilled from disk by a
        // later read.
        loadHistoryToCache()
        historyItemCache.clear()
        PreferenceUtils.clearSearchHistory()
    }

    fun haveSearchHistory(): Boolean {
        loadHistoryToCache()
        return historyItemCache.isNotEmpty()
    }

    fun isContainSearchHistory(keyword: String): Boolean {
        return getHistoryItemPosition(keyword) != -1
    }

    fun addSearchHistory(keyword: String) {
        addSearchHistory(keyword, MNCSuggestionType.History, null, null)
    }

    @Synchronized
    fun addSearchHistory(keyword: String, type: MNCSuggestionType, classOf: Class<*>?, actionData: Any?) {
        // Empty input returns before the cache is loaded. Input that is blank after trimming, such
        // as "   ", is rejected just below.
        if (!MonocleEnvironment.config.isEnableSearchHistory() || keyword.isEmpty()) return
        loadHistoryToCache()

        // Trim space in localHistory data
        val trimmedMessage = keyword.trim()
        if (trimmedMessage.isBlank()) return

        // store data to cache
        insertItem(trimmedMessage, type, classOf, actionData)

        // save to sharepreference
        saveHistoryToDisk()
    }

    @Synchronized
    fun removeSearchHistory(keyword: String) {
        // Matches the keyword as given, without trimming or checking the feature flag.
        loadHistoryToCache()
        getHistoryItemPosition(keyword).run { if (this != -1) historyItemCache.removeAt(this) }
        saveHistoryToDisk()
    }

    @Synchronized
    fun deleteSearchHistory(keyword: String) {
        if (!MonocleEnvironment.config.isEnableSearchHistory() || keyword.isEmpty()) return
        loadHistoryToCache()

        // Trim space in keyword
        val trimmedMessage = keyword.trim()
        if (trimmedMessage.isBlank()) return

        // remove data from cache
        deleteItem(trimmedMessage)

        // locally save to disk
        saveHistoryToDisk()
    }

    @Synchronized
    override fun getSuggestionData(keyword: String?, conditionData: MNCConditionData): List<MNCSuggestionItemData> {
        // Loading is only attempted when the cache is empty. A non-empty cache is used as is, even
        // if isDataLoaded is false.
        if (historyItemCache.isEmpty()) loadHistoryToCache()

        // if input keyword, check first part of history item
        if (!keyword.isNullOrEmpty()) {
            // The search runs in recency order and the prefix match is case-sensitive, so at most
            // one Assist row is returned. If conditionData is not an MNCSearchConditionData,
            // actionData is left unset.
            return historyItemCache.find { it.shouldShowItem() && it.keyword?.startsWith(keyword) == true }?.keyword
                ?.let { hitKeyword ->
                    val searchCondition = (conditionData as? MNCSearchConditionData)?.copy(_keyword = hitKeyword)
                    MNCSuggestionItemData.buildSuggestionItemData {
                        type = MNCSuggestionType.Assist
                        searchCondition?.let { actionData = it }
                        displayPrimaryText = hitKeyword
                    }
                }?.let { listOf(it) } ?: emptyList()
        }

        // otherwise, return full list in the cache
        var item = historyItemCache.mapNotNull { historyItem ->
            val type = historyItem.type ?: return@mapNotNull null
            val keyword = historyItem.keyword ?: return@mapNotNull null
            if (!historyItem.shouldShowItem()) return@mapNotNull null

            // Items with no stored action data fall back to a clone of the current condition, with
            // the history keyword put in.
            val actionData = historyItem.parsedActionData()
                ?: conditionData.cloneData().apply { this.keyword = historyItem.keyword }
            if (actionData is MNCPartnerSearchConditionData) {
                // Partner search conditions have their filters reset, so a replayed search starts
                // from default filters.
                actionData.filterSet.resetToDefault()
            }

            MNCSuggestionItemData.buildSuggestionItemData {
                this.type = type
                this.actionData = actionData
                this.displayPrimaryText = keyword
            }
        }.distinctBy { it.displayPrimaryText }
            .toMutableList()

        // Add price compare item if have search result
        val enablePriceCompare = MNCConfigManager.isEnablePriceComparison
        // The price-compare row uses the newest visible keyword, after duplicate display texts are
        // removed.
        val searchKeyword = item.firstOrNull()?.displayPrimaryText
        // When hasSeller is true, the price-compare row is skipped.
        val isOnVPS = (conditionData as? MNCSearchConditionData)?.hasSeller ?: false

        if (enablePriceCompare && searchKeyword != null && !isOnVPS) {
            item = item.toMutableList().also {
                it.add(0, MNCSuggestionItemData.buildPriceCompareItemData(searchKeyword, true))
            }
        }

        // Limit displayed history item to maxDisplaySize
        return item.take(maxDisplaySize)
    }

    private fun HistoryItem.shouldShowItem(): Boolean {
        // Non-Merchant items are always shown. The qualified this@ compares the item's saved index
        // with the manager's current one.
        return type != MNCSuggestionType.Merchant || searchPropertyIndex == this@MNCSearchHistorySuggestionDataManager.searchPropertyIndex
    }

    /**
     * Items are filtered by type first, then the first count items are taken in recency order.
     */
    internal fun getSearchHistoryFromLocal(count: Int, type: MNCSuggestionType): List<HistoryItem>? {
        if (historyItemCache.isEmpty()) loadHistoryToCache()
        return historyItemCache
            .filter { it.type == type }
            .take(count)
    }
}
