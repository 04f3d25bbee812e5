/*
 * Pages new-arrival products for Paging 3: each load fetches a batch of the requested size from
 * the repository on the IO dispatcher, passes it to the callback, then returns it as a
 * forward-only page.
 */
package com.yahoo.mobile.client.android.ecauction.tasks

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.yahoo.mobile.client.android.ecauction.models.repositories.NewArrivalsRepository
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NewArrivalsPagingSource(
    private val spaceId: String,
    private val newArrivalsRepository: NewArrivalsRepository = NewArrivalsRepository(spaceId),
    private val onLoadedCallback: (List<MNCProduct>) -> Unit
) : PagingSource<Int, MNCProduct>() {

    /**
     * Null makes every refresh restart at key 1.
     */
    override fun getRefreshKey(state: PagingState<Int, MNCProduct>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, MNCProduct> {
        val key = params.key ?: 1
        val pageSize = params.loadSize

        "load: key = $key, load size = $pageSize"

        return try {
            val items = withContext(Dispatchers.IO) {
                newArrivalsRepository.getFavoriteSellersItem(pageSize).also {
                    onLoadedCallback.invoke(it)
                }
            }
            // A short batch ends paging: 7 items for a load size of 20 gives a null nextKey.
            val nextKey = if (items.size < pageSize) null else key + 1
            LoadResult.Page(
                data = items,
                prevKey = null,
                nextKey = nextKey
            )
        } catch (e: Throwable) {
            // Failures from the fetch or the callback become an error result rather than
            // propagating.
            LoadResult.Error(e)
        }
    }

    companion object {
        private const val TAG = "NewArrivalsPagingSource"
    }
}
