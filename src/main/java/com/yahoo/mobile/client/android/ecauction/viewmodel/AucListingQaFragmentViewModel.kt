/*
 * Exposes one side's (buyer or seller) listing Q&A questions as a paged flow, and clears that
 * side's notification state. The Pager reads pages through QaListingPagingSource and the
 * repository, and cachedIn keeps loaded pages in viewModelScope so new collectors, such as a
 * recreated fragment, reuse them instead of reloading. The two notification methods launch
 * coroutines in the same scope, so pending work is cancelled when the ViewModel is cleared.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.database.ECNotificationStorage
import com.yahoo.mobile.client.android.ecauction.models.ECListingQAQuestion
import com.yahoo.mobile.client.android.ecauction.models.repositories.QuizAndAnswerRepository
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.tasks.QaListingPagingSource
import com.yahoo.mobile.client.android.ecauction.util.extension.notificationKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class AucListingQaFragmentViewModel(
    private val orderViewType: ECConstants.OrderViewType,
    private val quizAndAnswerRepository: QuizAndAnswerRepository
) : ViewModel(){

    /**
     * Initial load equals page size, so the first request fetches 20 items rather than Paging's
     * default of three pages; without placeholders, the list holds only loaded items.
     */
    private val config: PagingConfig
            = PagingConfig(pageSize = 20,enablePlaceholders = false,initialLoadSize = 20)

    /**
     * The lambda builds a fresh PagingSource whenever the previous one is invalidated, because a
     * PagingSource instance cannot be reused after invalidation.
     */
    val pageFlow: Flow<PagingData<ECListingQAQuestion>> = Pager(config) {
        QaListingPagingSource(orderViewType, quizAndAnswerRepository)
    }.flow.cachedIn(viewModelScope)

    fun markNotificationAsRead() {
        viewModelScope.launch {
            // Red dot flag category of the listing Q&A notifications for this side
            val category: Int = when (orderViewType) {
                ECConstants.OrderViewType.BUYER -> 2
                ECConstants.OrderViewType.SELLER -> 1
            }

            ECNotificationManager.removeRedDotFlag(category)

            // Any exception from storage is swallowed here, so the red dot stays cleared even if
            // unmarking the stored notifications fails.
            runCatching {
                ECNotificationStorage.unmarkAllNewListingQANotifications(orderViewType)
            }
        }
    }

    fun removeUnreadQuestionNotification(question: ECListingQAQuestion) {
        viewModelScope.launch {
            // The key is derived from the question, so only that question's unread entry is
            // removed.
            val key = question.notificationKey
            ECNotificationStorage.removeUnreadListingQANotification(key)
        }
    }

}
