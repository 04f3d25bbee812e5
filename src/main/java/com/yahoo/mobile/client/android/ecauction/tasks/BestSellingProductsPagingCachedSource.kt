/*
 * Serves an already-fetched product list to Paging as one page with no previous or next key, so
 * paging stops after the first load.
 */
package com.yahoo.mobile.client.android.ecauction.tasks

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

class BestSellingProductsPagingCachedSource(
    private val products: List<MNCProduct>,
) : PagingSource<Int, MNCProduct>() {
    /**
     * load ignores the key, so no refresh key is needed.
     */
    override fun getRefreshKey(state: PagingState<Int, MNCProduct>): Int? {
        return null
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, MNCProduct> {
        return try {
            LoadResult.Page(
                data = products,
                prevKey = null,
                nextKey = null,
            )
        } catch (e: Throwable) {
            LoadResult.Error(e)
        }
    }
}
