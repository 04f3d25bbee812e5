/*
 * Exposes the Q&A question list as paged data for either the seller or the buyer view, and clears
 * the matching notification state. The pager builds a fresh QaListingPagingSource from the order
 * view type and repository. The flow is cached in viewModelScope, so loaded pages are kept while
 * the ViewModel lives and are shared by its collectors. Both notification methods launch on
 * viewModelScope, so their work is cancelled when the ViewModel is cleared.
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

class ListingQaFragmentViewModel(
    private val orderViewType: ECConstants.OrderViewType,
    private val quizAndAnswerRepository: QuizAndAnswerRepository
) : ViewModel() {
    /**
     * The initial load matches the page size, so the first request fetches one page of 20 rather
     * than the library default of three pages. With placeholders off, the list holds only items
     * that have loaded.
     */
    val pageFlow: Flow<PagingData<ECListingQAQuestion>> = Pager(
        PagingConfig(
            pageSize = 20,
            enablePlaceholders = false,
            initialLoadSize = 20
        )
    ) {
        // Pager calls this factory for each new generation, such as after a refresh, because a
        // PagingSource cannot be reused once it is invalidated.
        QaListingPagingSource(orderViewType, quizAndAnswerRepository)
    }
        .flow
        .cachedIn(viewModelScope)

    fun markNotificationAsRead() {
        viewModelScope.launch {
            // Red dot flag: 1 for the seller's Q&A, 2 for the buyer's
            val notificationType = when (orderViewType) {
                ECConstants.OrderViewType.SELLER -> 1
                ECConstants.OrderViewType.BUYER -> 2
            }
            ECNotificationManager.removeRedDotFlag(notificationType)

            // The red dot is removed first, so it is cleared even if this storage call fails.
            // runCatching swallows any exception here, which keeps the coroutine from failing.
            runCatching {
                ECNotificationStorage.unmarkAllNewListingQANotifications(
                    orderViewType
                )
            }
        }
    }

    fun removeUnreadQuestionNotification(question: ECListingQAQuestion) {
        viewModelScope.launch {
            // The key comes from the question through the notificationKey extension, so only that
            // question's unread entry is removed.
            val notificationKey = question.notificationKey
            ECNotificationStorage.removeUnreadListingQANotification(notificationKey)
        }
    }
}
