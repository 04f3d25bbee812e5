/*
 * Loads product Q&A for the Paging library and turns each network response into a flat list of
 * adapter cards. Keys are zero-based offsets that grow by pageSize. Each request passes key + 1.
 * The first load, with a null key, adds header cards: product info (only when a city/district
 * collection is available, cached by the nested helper), a question count, and an empty view when
 * the total is zero. Every page then adds each question followed by its answers. Paging only moves
 * forward, and refresh is not supported.
 */
package com.yahoo.mobile.client.android.ecstore.pagingsource

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoProductQnaAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class StoProductQnaPagingSource(
    private val productId: String,
    private val productDetails: ECProductDetails,
    private val pageSize: Int = 20
) : PagingSource<Int, StoProductQnaAdapter.ProductQnaCards>() {

    private val cityDistrictCollection = CachedCityDistrictCollection()

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, StoProductQnaAdapter.ProductQnaCards> {
        // A null key marks the first page, the only one that gets the header cards.
        val isFirstLoad = (params.key == null)
        val position = params.key ?: 0

        return try {
            val response = withContext(Dispatchers.IO) {
                // Key 0 requests start 1, and key 20 requests start 21.
                ECStoreClient.getProductQna(productId, position + 1, pageSize)
            }

            val newItems = mutableListOf<StoProductQnaAdapter.ProductQnaCards>()

            if (isFirstLoad) {
                // Add product info if this is the first page
                cityDistrictCollection.get()?.let { collection ->
                    newItems.add(
                        StoProductQnaAdapter.ProductQnaCards.ProductInfo(
                            productDetails,
                            collection
                        )
                    )
                }

                // Add question count
                newItems.add(StoProductQnaAdapter.ProductQnaCards.QnaCount(response?.totalCount ?: 0))

                // Add empty view if no questions
                if (response?.totalCount == 0) {
                    newItems.add(StoProductQnaAdapter.ProductQnaCards.EmptyView)
                }
            }

            // Add all questions and answers
            response?.questions?.question?.forEach { question ->
                newItems.add(StoProductQnaAdapter.ProductQnaCards.QuestionCard(question))
                // Each answer card needs productDetails.store to be non-null. A null store throws,
                // and the catch below turns that into LoadResult.Error.
                question.answers?.answer?.forEach { answer ->
                    newItems.add(
                        StoProductQnaAdapter.ProductQnaCards.AnswerCard(
                            answer,
                            productDetails.store!!
                        )
                    )
                }
            }

            // With pageSize 20 and totalCount 45, the keys go 0, 20, 40. At 40, 40 + 20 >= 45
            // gives a null nextKey. A null response counts as total 0, so paging stops after the
            // first page.
            LoadResult.Page(
                data = newItems,
                prevKey = null,
                nextKey = if ((position + pageSize) >= (response?.totalCount ?: 0)) null else position + pageSize
            )
        } catch (e: Throwable) {
            e.printStackTrace()
            LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, StoProductQnaAdapter.ProductQnaCards>): Int? {
        // We don't support refresh
        return null
    }

    /**
     * Cache CityDistrictCollection to avoid duplicate API calls
     */
    class CachedCityDistrictCollection() {
        /**
         * Only a non-null result is stored, so a null fetch leaves the next get() free to call the
         * network again.
         */
        private var cache: ECCityDistrictCollection? = null

        suspend fun get(): ECCityDistrictCollection? = withContext(Dispatchers.IO) {
            cache ?: ECStoreClient.getCityDistrictCollection()?.also {
                cache = it
            }
        }
    }
}
