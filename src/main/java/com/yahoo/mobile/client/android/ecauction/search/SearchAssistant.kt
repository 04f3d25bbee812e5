/*
 * Fetches a search configuration in the background, keeps it in memory, and turns its time-limited
 * entries into tag configs, a filter bar promotion, suggestion items and custom filters. The
 * public getters start a prefetch and then read whatever is cached at that moment, so early calls
 * can return empty or null until the fetch completes. updateCustomFilters instead waits for the
 * config and delivers its filters on the main thread. Suggestion entries parse keyword and refine
 * values out of ampersand-separated condition strings and turn them into search condition data.
 */
package com.yahoo.mobile.client.android.ecauction.search

import android.util.Log
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.CmsSearchConfig
import com.yahoo.mobile.client.android.ecauction.models.CmsSearchConfig.Config
import com.yahoo.mobile.client.android.ecauction.util.SearchConditionDataHelper
import com.yahoo.mobile.client.android.ecauction.util.extension.withDefaults
import com.yahoo.mobile.client.android.monocle.criteria.MNCExtraCriteria
import com.yahoo.mobile.client.android.monocle.criteria.MNCSetOption
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSuggestionItemData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.Instant

internal object SearchAssistant {
    private val TAG = SearchAssistant::class.java.simpleName

    private val WHITESPACE_REGEX = "\\s".toRegex()
    private val KEYWORD_REGEX = "p=(#?\\w+)".toRegex()
    private val REFINE_REGEX = "refine=(\\w+)".toRegex()

    /**
     * Holds the latest prefetch launch so that repeated calls while it is still running don't
     * start another request.
     */
    private var prefetchJob: Job? = null
    /**
     * Stays null until a fetch succeeds; a failed fetch leaves it null, so the next prefetch or
     * update tries again.
     */
    private var cachedCmsSearchConfig: CmsSearchConfig? = null

    /**
     * SupervisorJob keeps one failed launch from cancelling the others, and errors rethrown by
     * getCmsSearchConfig are logged by the handler instead of propagating.
     */
    private val scope = CoroutineScope(
            Dispatchers.IO + SupervisorJob() +
                CoroutineExceptionHandler { _, exception ->
                    Log.d(TAG, "coroutine execution failure caught: $exception")
                }
    )

    @JvmStatic
    fun getCustomTagConfigs(): List<Config.Tag> {
        prefetchCmsSearchConfig()
        // Only tags whose time window contains the current instant are returned; the list is empty
        // while nothing is cached.
        return cachedCmsSearchConfig?.tags?.getValidConfigs<Config.Tag>() ?: emptyList()
    }

    @JvmStatic
    fun getFilterBarPromotionData(): Config.Filter? {
        prefetchCmsSearchConfig()
        // Takes the first filter entry without checking its time window, and returns null if the
        // list is empty or that entry isn't a Filter.
        return cachedCmsSearchConfig?.filters?.firstOrNull() as? Config.Filter
    }

    @JvmStatic
    fun getSuggestionItemData(inputText: String?): List<MNCSuggestionItemData> {
        prefetchCmsSearchConfig()
        val searchConfig = cachedCmsSearchConfig

        // If the config hasn't been fetched yet, no suggestions are shown at all.
        if (searchConfig == null) {
            return emptyList()
        }

        // Null or empty input shows the keyword entries; typed input builds assist entries around
        // the text.
        return if (inputText.isNullOrEmpty()) {
            searchConfig.keywords.buildSuggestionData()
        } else {
            searchConfig.assists.buildSuggestionData(inputText)
        }
    }

    // Keeps the configs whose start/end time range contains [now].
    private inline fun <reified T : Config> List<Config>.getValidConfigs(
        now: Instant = Instant.now()
    ): List<T> = asSequence().map {
        // Every element must be a T, or this cast throws when the sequence is consumed.
        it as T
    }.filter {
        val startDateTime = Instant.ofEpochSecond(it.startDateTime)
        val endDateTime = Instant.ofEpochSecond(it.endDateTime)
        // Both bounds are exclusive: with start 100 and end 200, a now of exactly 100 or 200
        // seconds is rejected.
        now.isAfter(startDateTime) && now.isBefore(endDateTime)
    }.toList().also { list ->
        Log.d(TAG, "valid configs: $list")
    }

    @JvmStatic
    fun prefetchCmsSearchConfig() {
        if (cachedCmsSearchConfig != null) return

        prefetchJob?.apply {
            // A job that has completed or failed no longer blocks, so a new fetch can be launched.
            if (isActive) return
        }

        prefetchJob = scope.launch {
            getCmsSearchConfig()
        }
    }

    @JvmStatic
    fun updateCustomFilters(updateBlock: (List<MNCUiFilter>) -> Unit) {
        scope.launch {
            // Suspends until the config is cached or fetched; if the fetch throws, updateBlock is
            // never called.
            val searchConfig = getCmsSearchConfig()
            val searchFilters = searchConfig.filters.getValidConfigs<Config.Filter>().map { filter ->
                MNCUiFilter.buildUiFilter {
                    customField(filter.text, filter.conditions)
                }
            }

            withContext(Dispatchers.Main) {
                updateBlock(searchFilters)
            }
        }
    }

    /**
     * Returns the cached config if there is one; otherwise fetches it, and a failure is logged and
     * rethrown to the caller.
     */
    private suspend fun getCmsSearchConfig(): CmsSearchConfig =
        cachedCmsSearchConfig ?: try {
            // The cache is written before returning, so code running after this call already
            // sees the stored config.
            ApiClient.getCmsSearchConfig().also { cachedCmsSearchConfig = it }
        } catch (throwable: Throwable) {
            Log.d(TAG, "get cms search config failed: $throwable")
            throw throwable
        }

    private fun List<Config>.buildSuggestionData(
        inputText: String
    ): List<MNCSuggestionItemData> = getValidConfigs<Config.AssistWithKeyword>().map {
        MNCSuggestionItemData.buildSuggestionItemData {
            // The typed text becomes the primary line, while the config's own text is passed back
            // as secondary text.
            displayPrimaryText = inputText ?: it.text

            it.buildSearchConditionFilter(inputText) { data, secondaryText ->
                this.displaySecondaryText = secondaryText
                this.actionData = data
            }
        }
    }

    private fun List<Config>.buildSuggestionData(): List<MNCSuggestionItemData> =
        getValidConfigs<Config.AssistWithoutKeyword>().map {
            MNCSuggestionItemData.buildSuggestionItemData {
                displayPrimaryText = it.text
                it.buildSearchConditionFilter { data, secondaryText ->
                    this.displaySecondaryText = secondaryText
                    this.actionData = data
                }
            }
        }

    /**
     * Builds the exception thrown when buildSearchConditionFilter gets a config type other than
     * the two assist types.
     */
    private fun Config.buildUnsupportedOperationException(
        sourceMethod: String
    ): UnsupportedOperationException = UnsupportedOperationException(
        "Config type ${this.javaClass.simpleName} is not supported by $sourceMethod method"
    )

    @SuppressWarnings("ComplexMethod")
    private fun Config.buildSearchConditionFilter(
        inputText: String? = null,
        postBuilt: (data: MNCSearchConditionData, displaySecondaryText: String?) -> Unit
    ) {
        var secondaryText: String? = null

        // For conditions "p=#shoes & refine=abc", whitespace is removed first, giving
        // "p=#shoes&refine=abc"; the keyword is then the first p= value, "#shoes".
        val keyword = when (this) {
            is Config.AssistWithKeyword -> {
                secondaryText = text
                inputText
            }
            is Config.AssistWithoutKeyword -> {
                conditions.replace(WHITESPACE_REGEX, "").split('&').mapNotNull {
                    KEYWORD_REGEX.find(it)?.groupValues?.lastOrNull()
                }.firstOrNull()
            }
            else -> throw buildUnsupportedOperationException("buildSearchConditionFilter")
        }

        // From the same example, the refine value is "abc"; it is null when no part matches.
        val refineValue = conditions.replace(WHITESPACE_REGEX, "").split('&').mapNotNull {
            REFINE_REGEX.find(it)?.groupValues?.lastOrNull()
        }.firstOrNull()

        postBuilt(SearchConditionDataHelper.newInstance().apply {
            this.keyword = keyword

            applyDefaultFilterSet()

            // Extra criteria are replaced only when a refine value exists; otherwise they keep
            // whatever newInstance and the default filter set gave them.
            refineValue?.also {
                this.extraCriteria = MNCExtraCriteria().withDefaults(emptyMap()).apply {
                    put("refine", it, MNCSetOption.Merge)
                    put("enabled_ad", 1)
                    put("searchChain", "auction_ic_cb")
                }
            }
        }, secondaryText)
    }
}
