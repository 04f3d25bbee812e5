/*
 * Supplies a paged stream of best-selling products to a fragment. The paging config is picked once
 * at construction, based on whether a ranking is given. Each load overload then replaces pageFlow
 * with a new Pager flow, backed either by a repository query (keyword, ranking) or by an in-memory
 * product list, and caches it in viewModelScope. pageFlow is lateinit, so a load must run before
 * it is read.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.yahoo.mobile.client.android.ecauction.models.repositories.BestSellingProductsDbRepository
import com.yahoo.mobile.client.android.ecauction.tasks.BestSellingProductsPagingCachedSource
import com.yahoo.mobile.client.android.ecauction.tasks.BestSellingProductsPagingSource
import com.yahoo.mobile.client.android.monocle.model.MNCBestSellingRanking
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import kotlinx.coroutines.flow.Flow

class AucBestSellingProductsFragmentViewModel(
    val repository: BestSellingProductsDbRepository,
    val keyword: String? = null,
    private val bestSellingRanking: MNCBestSellingRanking? = null
) : ViewModel() {

    lateinit var pageFlow: Flow<PagingData<MNCProduct>>
    private val pagingConfig: PagingConfig

    init {
        // With a ranking, page size and initial load are both 100; without one, both are 20.
        // Placeholders are off in both cases.
        pagingConfig = if (bestSellingRanking != null) {
            // 一次 load 100 筆資料
            PagingConfig(pageSize = 100, enablePlaceholders = false, initialLoadSize = 100)
        } else {
            PagingConfig(pageSize = 20, enablePlaceholders = false, initialLoadSize = 20)
        }
    }

    fun load() {
        // Each call builds a new Pager, and collectors of the previous pageFlow keep the old
        // stream, so collect again after calling load. cachedIn keeps the loaded pages shared
        // across collectors until viewModelScope is cleared.
        pageFlow = Pager(
            config = pagingConfig,
            pagingSourceFactory = {
                BestSellingProductsPagingSource(repository, keyword, bestSellingRanking)
            }
        )
            .flow
            .cachedIn(viewModelScope)
    }

    /**
     * Pages the given list instead of querying the repository, using the same page config chosen
     * in init.
     */
    fun load(products: List<MNCProduct>) {
        pageFlow = Pager(
            config = pagingConfig,
            pagingSourceFactory = {
                BestSellingProductsPagingCachedSource(products)
            }
        )
            .flow
            .cachedIn(viewModelScope)
    }
}
