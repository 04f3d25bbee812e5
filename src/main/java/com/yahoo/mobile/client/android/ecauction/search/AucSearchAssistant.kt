/*
 * Loads a CMS search configuration through ApiClient, keeps it in a process-wide cache and turns
 * it into search UI data: custom tags, a filter-bar promotion, suggestion items and custom
 * filters. The synchronous getters first call prefetchCmsSearchConfig, which starts a background
 * load when nothing is cached, and then read only what is already cached. Until that load
 * succeeds, they return empty lists or null. The suspend getCmsSearchConfig is shared by the
 * prefetch and by updateCustomFilters; it returns the cache or fetches on the IO dispatcher.
 */
package com.yahoo.mobile.client.android.ecauction.search

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.CmsSearchConfig
import com.yahoo.mobile.client.android.ecauction.util.SearchConditionDataHelper
import com.yahoo.mobile.client.android.ecauction.util.extension.withDefaults
import com.yahoo.mobile.client.android.monocle.criteria.MNCExtraCriteria
import com.yahoo.mobile.client.android.monocle.criteria.MNCSetOption
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSuggestionItemData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.Instant
import timber.log.Timber

internal object AucSearchAssistant {
  private val TAG = AucSearchAssistant::class.java.simpleName

  /**
   * Remembered so that a prefetch call made while a load is still active returns instead of
   * starting a second request.
   */
  private var prefetchJob: Job? = null
  private val mainScope = MainScope()
  /**
   * Set only on a successful fetch, so after a failure it stays null and the next call retries.
   */
  private var cachedCmsSearchConfig: CmsSearchConfig? = null

  private val WHITESPACE_REGEX = "\\s".toRegex()
  private val KEYWORD_REGEX = "p=(#?\\w+)".toRegex()
  private val REFINE_REGEX = "refine=(\\w+)".toRegex()

  private suspend fun getCmsSearchConfig(): CmsSearchConfig {
    cachedCmsSearchConfig?.let {
      return@getCmsSearchConfig it
    }

    // A failure is logged and then rethrown by getOrThrow, so callers decide how to handle it.
    return runCatching {
      withContext(Dispatchers.IO) {
        ApiClient.getCmsSearchConfig()
      }
    }.onSuccess { response ->
      cachedCmsSearchConfig = response
    }.onFailure { error ->
      Timber.tag(TAG).w("get cms search config failed: $error")
    }.getOrThrow()
  }

  private fun buildSearchConditionFilter(
    inputText: String?,
    config: CmsSearchConfig.Config,
    postBuilt: (MNCSearchConditionData, String?) -> Unit
  ) {
    // Whitespace is removed before splitting, so "p=a & refine=b" becomes the pairs "p=a" and
    // "refine=b".
    val conditions = config.conditions.replace(WHITESPACE_REGEX, "").splitToSequence('&')
    // With a keyword the user's input is the keyword and the config text is the subtitle; without
    // one the keyword is the first "p=" value in the conditions and there is no subtitle.
    val (keyword, subtitle) = when (config) {
      is CmsSearchConfig.Config.AssistWithKeyword -> inputText to config.text
      is CmsSearchConfig.Config.AssistWithoutKeyword -> conditions
        .mapNotNull { KEYWORD_REGEX.find(it)?.groupValues?.lastOrNull() }
        .firstOrNull() to null
      else -> throw config.buildUnsupportedOperationException("buildSearchConditionFilter")
    }
    // Only the first "refine=" value is used; without one, no extra criteria are attached.
    val paramRefine = conditions
      .mapNotNull { REFINE_REGEX.find(it)?.groupValues?.lastOrNull() }
      .firstOrNull()
    val filteredData = SearchConditionDataHelper.newInstance().apply {
      this.keyword = keyword
      applyDefaultFilterSet()

      if (paramRefine != null) {
        val mncExtraCriteria = MNCExtraCriteria().withDefaults(emptyMap())
        mncExtraCriteria.put("refine", paramRefine, MNCSetOption.Merge)
        mncExtraCriteria.put("enabled_ad", 1)
        mncExtraCriteria.put("searchChain", "auction_ic_cb")
        extraCriteria = mncExtraCriteria
      }
    }
    // Called synchronously, so the caller's builder has its fields set before it returns.
    postBuilt(filteredData, subtitle)
  }

  private inline fun <reified T : CmsSearchConfig.Config> buildSuggestionData(
    source: List<CmsSearchConfig.Config>,
    inputText: String? = null
  ): List<MNCSuggestionItemData> = source.getValidConfigs<T>().map { config ->
    val itemData = MNCSuggestionItemData.buildSuggestionItemData {
      // A non-null input replaces the config text as the primary text.
      displayPrimaryText = inputText ?: config.text
      buildSearchConditionFilter(inputText, config) { searchConditionData, subtitle ->
        displaySecondaryText = subtitle
        actionData = searchConditionData
      }
    }
    itemData
  }

  // Casts each config to T and keeps only those whose start/end time range contains [now].
  private inline fun <reified T : CmsSearchConfig.Config> List<CmsSearchConfig.Config>.getValidConfigs(
    now: Instant = Instant.now()
  ): List<T> {
    return asSequence()
      .map { it as T }
      .filter { assist ->
        val startDateTime = Instant.ofEpochSecond(assist.startDateTime)
        val endDateTime = Instant.ofEpochSecond(assist.endDateTime)
        // Both bounds are exclusive: with start 100 and end 200 epoch seconds, now at 100 or 200
        // is rejected and 150 is kept.
        startDateTime.isBefore(now) && now.isBefore(endDateTime)
      }
      .toList().also {
        Timber.tag(TAG).v("valid configs: $it")
      }
  }

  private fun CmsSearchConfig.Config.buildUnsupportedOperationException(sourceMethod: String) =
    UnsupportedOperationException(
      "Config type ${javaClass.simpleName} is not supported by $sourceMethod method"
    )

  fun getCustomTagConfigs(): List<CmsSearchConfig.Config.Tag> {
    prefetchCmsSearchConfig()
    return cachedCmsSearchConfig?.tags?.getValidConfigs<CmsSearchConfig.Config.Tag>().orEmpty()
  }

  fun getFilterBarPromotionData(): CmsSearchConfig.Config.Filter? {
    prefetchCmsSearchConfig()
    // Only the first filter entry is considered, and the result is null if it is not a Filter.
    return cachedCmsSearchConfig?.filters?.firstOrNull() as? CmsSearchConfig.Config.Filter
  }

  fun getSuggestionItemData(inputText: String?): List<MNCSuggestionItemData> {
    prefetchCmsSearchConfig()
    val cachedConfig = cachedCmsSearchConfig
    // Empty input reads the keywords list and any other input reads the assists list; an empty or
    // missing list gives no suggestions.
    val suggestions = if ((if (inputText.isNullOrEmpty()) cachedConfig?.keywords else cachedConfig?.assists).isNullOrEmpty()) {
      emptyList()
    } else {
      if (inputText.isNullOrEmpty()) {
        buildSuggestionData<CmsSearchConfig.Config.AssistWithoutKeyword>(cachedConfig?.keywords.orEmpty())
      } else {
        buildSuggestionData<CmsSearchConfig.Config.AssistWithKeyword>(cachedConfig?.assists.orEmpty(), inputText)
      }
    }
    return suggestions
  }

  fun prefetchCmsSearchConfig() {
    if (cachedCmsSearchConfig != null) {
      return
    } else {
      val job = prefetchJob
      if (job != null && job.isActive) {
        return
      }
      // runCatching absorbs the error that getCmsSearchConfig rethrows, so a failed prefetch only
      // leaves the cache empty.
      prefetchJob = mainScope.launch {
        runCatching {
          getCmsSearchConfig()
        }
      }
    }
  }

  fun updateCustomFilters(lifecycleOwner: LifecycleOwner, updateBlock: (List<MNCUiFilter>) -> Unit) {
    lifecycleOwner.lifecycleScope.launch {
      // Wait until the owner is at least STARTED before loading the filters.
      lifecycleOwner.withStarted { }
      // Unlike the getters, this waits for the fetched config, and any failure hands updateBlock
      // an empty list.
      runCatching {
        getCmsSearchConfig().filters.getValidConfigs<CmsSearchConfig.Config.Filter>().map { filter ->
          val uiFilter = MNCUiFilter.buildUiFilter {
            customField(filter.text, filter.conditions)
          }
          uiFilter
        }
      }.onSuccess(updateBlock).onFailure {
        updateBlock(emptyList())
      }
    }
  }
}
