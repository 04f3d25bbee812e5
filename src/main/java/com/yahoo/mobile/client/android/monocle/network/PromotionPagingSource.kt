/*
 * Pages promotions for a keyword and space id, tracking its own API offset and publishing the
 * total through a shared state flow.
 */
package com.yahoo.mobile.client.android.monocle.network

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion
import com.yahoo.mobile.client.android.monocle.uimodel.MNCPromotionsConditionData
import kotlinx.coroutines.flow.MutableStateFlow

internal class PromotionPagingSource(
    private val property: MNCAppProperty,
    private val conditionData: MNCPromotionsConditionData,
    private val total: MutableStateFlow<Int?>
) : PagingSource<Int, MNCPromotion>() {

    /**
     * Grows by the load size after each successful load; the page key only sets nextKey. Example:
     * size 20 and total 45 loads offsets 0, 20, 40, then stops.
     */
    private var nextOffset = 0

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, MNCPromotion> {
        // Checked outside the try, so a missing value throws instead of returning
        // LoadResult.Error.
        val keyword = checkNotNull(conditionData.keyword) { "keyword is null" }
        val spaceId = checkNotNull(conditionData.spaceId) { "spaceId is null" }
        val page = params.key ?: 1
        val pageSize = params.loadSize
        return try {
            val response =
                MonocleApiClient.getPromotionsByKeyword(property, keyword, spaceId, nextOffset, pageSize)
            if (total.value == null) {
                total.value = response.total
            }
            nextOffset += pageSize
            val hasMore = nextOffset < response.total
            // Filtering can leave a page shorter than the load size.
            LoadResult.Page(
                data = response.promotions.filter { it.products.isNotEmpty() },
                prevKey = null,
                nextKey = if (hasMore) page + 1 else null
            )
        } catch (throwable: Throwable) {
            LoadResult.Error(throwable)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, MNCPromotion>): Int? {
        // Cleared so the next load stores a fresh total; null restarts at page 1.
        total.value = null
        return null
    }
}
