/*
 * Loads product search results and, when a seller is searched with no keyword or category under
 * the property's ranking sort, puts up to four products in front of them. Those products come from
 * rerunning the search with recent history keywords. load runs everything in one coroutine on a
 * scope that also carries an exception handler. The recommendation step runs first, then the main
 * search, and the merged result or a failure goes to the listener. The listener is kept in a field
 * so the handler can reach it too.
 */
package com.yahoo.mobile.client.android.monocle.network

import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.exception.ResponseFailureException
import com.yahoo.mobile.client.android.monocle.manager.MNCSearchHistorySuggestionDataManager
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCProductStatus
import com.yahoo.mobile.client.android.monocle.model.MNCSuggestionType
import com.yahoo.mobile.client.android.monocle.model.getProductStatus
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter
import com.yahoo.mobile.client.android.monocle.uimodel.hasFilter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

/**
 * A connector for search result of products. When searching by seller, it puts products recommended from the
 * latest searched keywords in front of the search result.
 */
internal class P13nSrpDataSource(
    scope: CoroutineScope,
    private val property: MNCAppProperty
) : MNCSrpDataSource() {

    /**
     * Adding the handler means an exception that escapes the launched coroutine is still reported
     * to the listener field rather than only failing the scope.
     */
    private val scope =
        scope + P13nSrpDataSourceExceptionHandler(CoroutineExceptionHandler.Key, this)
    /**
     * Overwritten by every load call, so the handler reports to the listener of the latest load.
     */
    internal var listener: IMNCSrpDataLoadedListener? = null

    /**
     * Load search result, with recommended products based on latest searched keywords put in front of it
     */
    override fun load(
        conditionData: MNCSearchConditionData,
        listener: IMNCSrpDataLoadedListener
    ): MNCCancellableRequest {
        this.listener = listener
        val job = scope.launch {
            try {
                // Recommendations are fetched before the main search, so their requests add to the
                // wait for the whole result.
                val recommendProducts = if (!shouldShowRecommendedProducts(conditionData)) {
                    emptyList()
                } else {
                    loadRecommendedProducts(conditionData)
                }

                val rawData = MonocleApiClient.getSearchResultWithFeatureProducts(property, conditionData)

                val finalResult = if (recommendProducts.isNotEmpty()) {
                    // Recommended products are put before the search result, so the total product count grows too
                    rawData.copy(
                        total = rawData.total + recommendProducts.size,
                        products = recommendProducts + rawData.products
                    )
                } else {
                    rawData
                }

                listener.onSuccess(finalResult)
            } catch (t: Throwable) {
                // Cancellation is rethrown so a job cancelled through the returned request ends
                // quietly instead of reporting a failure.
                if (t is CancellationException) throw t
                if (t is ResponseFailureException) {
                    listener.onFailure(t.statusCode, t.message)
                } else {
                    // Errors without a status code are reported with status 0.
                    listener.onFailure(0, t.message)
                }
            }
        }
        return MNCCoroutineCancellableRequest(job)
    }

    /**
     * Load total of 4 recommend products based on past 2 searched keywords
     */
    private suspend fun loadRecommendedProducts(
        rawConditionData: MNCSearchConditionData
    ): List<MNCProduct> {
        // A set drops products equal to ones already collected, and with no history the empty set
        // gives an empty list. Example: two keywords each yielding two online products fill the
        // four slots. If the first request fails, the error is printed and whatever was collected
        // is still returned.
        return mutableSetOf<MNCProduct>().apply {
            val keywordHistory =
                MNCSearchHistorySuggestionDataManager.getSearchHistoryFromLocal(
                    HISTORY_FETCH_COUNT,
                    MNCSuggestionType.History
                )
                    ?.map { it.keyword } ?: return take(RECOMMENDATION_COUNT)
            try {
                // Fetch recommendation per keyword
                keywordHistory.forEach { keyword ->
                    if (keyword.isNullOrBlank() || (size >= RECOMMENDATION_COUNT)) return@forEach
                    val conditionData = rawConditionData.copy(_keyword = keyword)
                    val srpWithFeature = MonocleApiClient.getSearchResultWithFeatureProducts(property, conditionData)
                    val newProducts = srpWithFeature.products
                        .filter { getProductStatus(it) == MNCProductStatus.Online }
                        .take(RECOMMENDATION_COUNT_PER_PRODUCT)
                    if (newProducts.isNotEmpty()) addAll(newProducts)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }.take(RECOMMENDATION_COUNT)
    }

    /**
     * Recommendations apply only for Auction and Sas, each with its own sort filter id; any other
     * property returns false.
     */
    private fun shouldShowRecommendedProducts(rawConditionData: MNCSearchConditionData): Boolean {
        val sortId = when (property) {
            MNCAppProperty.Auction -> R.id.ymnc_filter_sort_product_ranking
            MNCAppProperty.Sas -> R.id.ymnc_filter_sort_composite
            else -> return false
        }
        val hasRankingSort = rawConditionData.filterSet.sorts.hasFilter(
            MNCUiFilter.buildUiFilter { setId(sortId) }
        )
        val hasNoKeyword = rawConditionData.keyword.isNullOrBlank()
        val hasSeller = rawConditionData.seller != null
        val hasCategory = rawConditionData.hasCategory
        // Only for the property's ranking sort and only for searching by seller without keyword or category
        return hasNoKeyword && hasSeller && !hasCategory && hasRankingSort
    }

    companion object {
        private const val TAG = "P13nSrpDataSource"
        private const val RECOMMENDATION_COUNT = 4
        private const val RECOMMENDATION_COUNT_PER_PRODUCT = 2
        private const val HISTORY_FETCH_COUNT = 2
    }
}
