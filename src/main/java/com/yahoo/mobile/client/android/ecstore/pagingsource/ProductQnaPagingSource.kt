/*
 * Loads a product's questions and answers for Paging as a flat list of cards, fetching each page
 * on the IO dispatcher. The first page, the one loaded with a null key, starts with a product info
 * card and a question count card, and every question card is followed by its answer cards. The
 * city/district data for the info card comes from a cache that belongs to this source instance.
 */
package com.yahoo.mobile.client.android.ecstore.pagingsource

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECProductQnaAdapter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProductQnaPagingSource(
    private val productId: String,
    private val productDetails: ECProductDetails,
    private val pageSize: Int = 20
) : PagingSource<Int, ECProductQnaAdapter.ProductQnaCards>() {

    private val cityDistrictCollection = CachedCityDistrictCollection()

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ECProductQnaAdapter.ProductQnaCards> {
        // A null key means an initial load or a refresh, since getRefreshKey always returns null.
        val isFirstPage = params.key == null
        val currentPage = params.key ?: 0
        return try {
            val productQna =
                withContext(Dispatchers.IO) {
                    // The request sends the key plus one, so key 0 asks for page 1 and key 20 asks
                    // for page 21.
                    ECStoreClient.getProductQna(
                        productId,
                        currentPage + 1,
                        pageSize
                    )
                }
            val qnaList = mutableListOf<ECProductQnaAdapter.ProductQnaCards>()

            // The product info and the question count head only the first page
            if (isFirstPage) {
                // If the collection is null, the info card is left out and the count card still
                // follows.
                cityDistrictCollection.get()?.let { cityDistrictCollection ->
                    qnaList.add(
                        ECProductQnaAdapter.ProductQnaCards.ProductInfo(
                            productDetails,
                            cityDistrictCollection
                        )
                    )
                }
                qnaList.add(
                    ECProductQnaAdapter.ProductQnaCards.QnaCount(productQna?.totalCount ?: 0)
                )
            }
            productQna?.questions?.question?.forEach { question ->
                qnaList.add(ECProductQnaAdapter.ProductQnaCards.QuestionCard(question))
                // If store is null, the non-null assertion throws inside the try, and the whole
                // page becomes a LoadResult.Error.
                question.answers?.answer?.forEach { answer ->
                    qnaList.add(
                        ECProductQnaAdapter.ProductQnaCards.AnswerCard(
                            answer,
                            productDetails.store!!
                        )
                    )
                }
            }
            // The next key is the current key plus pageSize while that sum stays below totalCount.
            // With pageSize 20 and 45 questions, key 0 gives 20 and key 20 gives 40. Key 40 gives
            // null because 60 is not below 45, so paging stops.
            return LoadResult.Page(
                qnaList,
                null,
                (currentPage + pageSize).takeIf { (currentPage + pageSize) < (productQna?.totalCount ?: 0) }
            )
        } catch (e: Throwable) {
            e.printStackTrace()
            return LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, ECProductQnaAdapter.ProductQnaCards>): Int? {
        return null
    }

    // Fetches the city/district collection once and reuses it afterwards
    class CachedCityDistrictCollection {
        private var cityDistrictCollection: ECCityDistrictCollection? = null

        suspend fun get(): ECCityDistrictCollection? {
            return withContext(Dispatchers.IO) {
                // A null result is not stored, so the next call fetches again.
                cityDistrictCollection ?: run {
                    ECStoreClient.getCityDistrictCollection()
                        .also { cityDistrictCollection = it }
                }
            }
        }
    }
}
