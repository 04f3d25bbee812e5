/*
 * Loads public reviews page by page, where the key is a 1-based offset that grows by 20 per page.
 * The first load also asks the repository for category summaries, turns them once into the shared
 * filters LiveData, puts a filter bar item at the top of the page and picks a default filter if
 * none is selected. Every load publishes the reported total to totalCount, and a refresh clears it
 * and starts again from the first page. Later loads send the selected filter's value to the
 * repository.
 */
package com.yahoo.mobile.client.android.ecstore.pagingsource

import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.listener.StoFeedFilter
import com.yahoo.mobile.client.android.ecstore.models.ECCategory
import com.yahoo.mobile.client.android.ecstore.models.StoPublicReviewPageItem
import com.yahoo.mobile.client.android.ecstore.repository.StoPublicReviewRepository
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

internal class StoPublicReviewPagingSource(
    private val targetEcid: String?,
    private val filters: MutableLiveData<List<StoFeedFilter>>,
    private val selectedFilter: MutableLiveData<StoFeedFilter>,
    private val totalCount: MutableLiveData<Int>,
    private val repository: StoPublicReviewRepository
) : PagingSource<Int, StoPublicReviewPageItem>() {

    private val pageSize = 20

    /**
     * Returns an empty list when there are no categories, so no filter bar is shown. Otherwise the
     * "all" filter, whose value is empty, comes first, followed by one filter per category. A
     * category that lacks a name or an id is dropped.
     */
    private fun createFilters(total: Int, categories: List<ECCategory>): List<StoFeedFilter> {
        if (categories.isEmpty()) {
            return emptyList()
        }
        val allFilter = StoFeedFilter(string(R.string.sto_digger_filter_all) + "($total)", "")
        val other = categories.mapNotNull { category ->
            category.name?.let { name ->
                category.categoryId?.let {
                    StoFeedFilter(
                        name =
                        "${name.replace("/", string(R.string.sto_state_separator))}(${category.count})",
                        value = it
                    )
                }
            }
        }
        return listOf(allFilter) + other
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, StoPublicReviewPageItem> {
        // A null key marks the first load, so it also decides whether to request summaries and
        // whether to build the filter bar.
        val isFirstPage = params.key == null
        val offset = params.key ?: 1

        val result = repository.getPublicReviews(
            targetEcid,
            offset,
            pageSize,
            selectedFilter.value?.value,
            if (isFirstPage) "categorySummaries" else null
        )

        // A null result counts as a total of 0, so the page is empty and nextKey is null, which
        // ends paging.
        val total = result?.total ?: 0

        totalCount.value = total

        val itemList: MutableList<StoPublicReviewPageItem> = mutableListOf()

        if (isFirstPage) {
            // Filters are built only while the LiveData is null. A list that was already set, even
            // an empty one, is reused on later refreshes without being rebuilt.
            val needShowFilter = filters.value ?: run {
                val newFilters = createFilters(total, result?.categorySummaries ?: emptyList())
                filters.value = newFilters
                newFilters
            }

            if (needShowFilter.isNotEmpty()) {
                itemList.add(StoPublicReviewPageItem.FilterBar(needShowFilter))
            }

            // When nothing is selected yet, the selection starts at the first filter, or stays null
            // when there are none; a filter already chosen is kept.
            if (selectedFilter.value == null) {
                selectedFilter.value = needShowFilter.firstOrNull()
            }
        }

        itemList.addAll((result?.review ?: emptyList()).map { StoPublicReviewPageItem.ProductItem(it) })

        return LoadResult.Page(
            data = itemList,
            prevKey = null,
            nextKey = if (offset + pageSize <= total) {
                offset + pageSize
            } else {
                null
            }
        )
    }

    /**
     * Returning null makes a refresh restart from the first page. Clearing totalCount here blanks
     * the count until that load reports a new one.
     */
    override fun getRefreshKey(state: PagingState<Int, StoPublicReviewPageItem>): Int? {
        totalCount.value = null
        return null
    }
}
