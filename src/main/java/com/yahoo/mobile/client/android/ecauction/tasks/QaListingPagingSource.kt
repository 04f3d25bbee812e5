/*
 * Pages through listing Q&A questions in one forward direction only. The request offset and the
 * known total live in this instance, not in the page key. The key counts pages, and the offset
 * decides what is fetched.
 */
package com.yahoo.mobile.client.android.ecauction.tasks

import androidx.paging.PagingSource
import androidx.paging.PagingState
import kotlin.coroutines.cancellation.CancellationException

import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.models.ECListingQAQuestion
import com.yahoo.mobile.client.android.ecauction.models.ECListingQAQuestions
import com.yahoo.mobile.client.android.ecauction.models.repositories.QuizAndAnswerRepository

class QaListingPagingSource(
    private val orderViewType: ECConstants.OrderViewType,
    private val quizAndAnswerRepository: QuizAndAnswerRepository
) : PagingSource<Int, ECListingQAQuestion>() {

    /**
     * The offset grows by each load's loadSize, whatever params.key says, so an instance only ever
     * moves forward.
     */
    private var offset = 0
    private var totalQuestions = 0

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ECListingQAQuestion> {
        val pageNumber = params.key ?: 1
        val pageSize = params.loadSize

        val result: ECListingQAQuestions? = try {
            quizAndAnswerRepository.fetchQuestionList(orderViewType, offset, pageSize)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            return LoadResult.Error(e)
        }

        result?.let {
            totalQuestions = it.total ?: 0
            // With a total of 45 and a page size of 20, the offsets become 20, 40 and 60, so the
            // third load returns a null nextKey.
            offset += pageSize
        }

        // Without a result, totalQuestions stays as before, so on the first load both are 0 and
        // paging ends.
        val nextKey = if (hasNoMoreData()) null else pageNumber + 1

        result?.error?.let { errorMsg ->
            if (errorMsg.isNotEmpty()) {
                return LoadResult.Error(ApiRequestException(errorMsg))
            }
        }

        return LoadResult.Page(
            data = result?.qna ?: emptyList(),
            prevKey = null, // We only support forward pagination
            nextKey = nextKey
        )
    }

    private fun hasNoMoreData() = offset >= totalQuestions

    /**
     * With no refresh key, a refresh loads with key 1.
     */
    override fun getRefreshKey(state: PagingState<Int, ECListingQAQuestion>): Int? = null

    companion object {
        private const val TAG = "QaListingPagingSource"
    }
}
