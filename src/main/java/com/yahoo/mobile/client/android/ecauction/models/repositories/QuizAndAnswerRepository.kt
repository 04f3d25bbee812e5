/*
 * Thin data-access layer for listing questions and answers: each suspend function passes its
 * arguments to one ApiClient call and returns that call's nullable result unchanged. The class
 * holds no state, so its methods can be called in any order from any coroutine, and null or error
 * handling is left to the caller.
 */
package com.yahoo.mobile.client.android.ecauction.models.repositories

import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.adapters.AucListingQAAdapter
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.fragments.AucListingQAFragment
import com.yahoo.mobile.client.android.ecauction.models.ECListingQAQuestion
import com.yahoo.mobile.client.android.ecauction.models.ECListingQAQuestions
import com.yahoo.mobile.client.android.ecauction.models.ECPostResponseBase
import com.yahoo.mobile.client.android.ecauction.models.ListingAnswer
import com.yahoo.mobile.client.android.ecauction.models.ListingQuestion

class QuizAndAnswerRepository {

    /**
     * Lists questions across listings in the order given by orderType; the filter is fixed to
     * QuizFilterType.ALL, so callers cannot narrow it through this method.
     */
    suspend fun fetchQuestionList(
        orderType: ECConstants.OrderViewType,
        pageIndex: Int,
        pageSize: Int
    ): ECListingQAQuestions? {
        return ApiClient.getQuizAndAnswerList(
            pageIndex,
            pageSize,
            orderType,
            AucListingQAFragment.QuizFilterType.ALL
        )
    }

    /**
     * Only questionItem.questionId is sent to the API; the rest of the adapter item is ignored.
     */
    suspend fun deleteListingQuestion(
        listingId: String,
        questionItem: AucListingQAAdapter.ListingQnaQuestionItem
    ): ECPostResponseBase? {
        return ApiClient.deleteListingQuestionDetail(listingId, questionItem.questionId)
    }

    suspend fun addListingQuestion(listingId: String, question: ListingQuestion): ECPostResponseBase? {
        return ApiClient.addListingQuestion(listingId, question)
    }

    /**
     * isBuyer defaults to false and is passed straight through, the same as in
     * fetchListingQuestions.
     */
    suspend fun fetchListingQuestionDetail(
        listingId: String,
        questionId: String,
        isBuyer: Boolean = false
    ): ECListingQAQuestion? {
        return ApiClient.getListingQuestionDetail(listingId, questionId, isBuyer)
    }

    suspend fun fetchListingQuestions(
        listingId: String,
        pageIndex: Int,
        pageSize: Int,
        isBuyer: Boolean = false
    ): ECListingQAQuestions? {
        return ApiClient.getListingQuestions(listingId, pageIndex, pageSize, isBuyer)
    }

    suspend fun replyListingQuestion(
        listingId: String,
        questionId: String,
        answer: ListingAnswer
    ): ECPostResponseBase? {
        return ApiClient.replyListingQuestion(listingId, questionId, answer)
    }
}
