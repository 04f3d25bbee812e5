/*
 * Loads article-type messages for a channel, newest first by creation time, in pages of 40, and
 * publishes the accumulated list through articleMessages. fetchArticleMessage replaces the list
 * with the first page and stores the returned pagination. preloadNextPage then uses that
 * pagination's nextOffset to append the following page. Both run in viewModelScope, so the
 * LiveData is set on the main dispatcher and the work stops when the view model is cleared.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.TDSCoreService
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageType
import com.yahoo.mobile.client.android.tripledots.model.TDSPagination
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import kotlinx.coroutines.launch

/**
 * Represents the view model of the article list related to a topic channel.
 *
 * @param channelId Channel of the messages
 */
internal class TopicRelatedArticleListViewModel(
    val channelId: String
) : ViewModel() {

    /**
     * The pagination information of the article list.
     */
    private var pagination: TDSPagination? = null

    private val _articleMessages = MutableLiveData<List<TDSMessage>>()
    val articleMessages: LiveData<List<TDSMessage>> = _articleMessages

    private var isLoadingMore: Boolean = false

    fun fetchArticleMessage(channelId: String) {
        viewModelScope.launch {
            try {
                // Pagination is cleared before the request so that, if the request fails,
                // preloadNextPage finds no nextOffset and does not page on from an old offset.
                pagination = null

                val messages = mutableListOf<TDSMessage>()
                val messageCore = ApiClient.getMessages(
                    channelId = channelId,
                    msgType = TDSMessageType.ARTICLE.value,
                    sortBy = TDSCoreService.getValueForSortBy(
                        TDSCoreService.SortBy.CREATE_TIME, TDSCoreService.SortOrder.DESCENDING
                    ),
                    limit = 40
                )
                messages.addAll(messageCore.messages.orEmpty())
                pagination = messageCore.pagination
                _articleMessages.value = messages
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    fun preloadNextPage() {
        if (isLoadingMore) return
        // A null pagination or nextOffset means either no first page has loaded yet or there are
        // no further pages.
        if (pagination?.nextOffset == null) return
        isLoadingMore = true
        viewModelScope.launch {
            try {
                // The offset is read again inside the coroutine. Returning early here still runs
                // the completion handler, which clears the flag.
                val offset = pagination?.nextOffset ?: return@launch

                val messages = mutableListOf<TDSMessage>()
                val messageCore = ApiClient.getMessages(
                    channelId = channelId,
                    msgType = TDSMessageType.ARTICLE.value,
                    sortBy = TDSCoreService.getValueForSortBy(
                        TDSCoreService.SortBy.CREATE_TIME, TDSCoreService.SortOrder.DESCENDING
                    ),
                    limit = 40,
                    offset = offset
                )
                pagination = messageCore.pagination
                // Existing items come first and the new page follows, so one preload grows a
                // 40-item list to at most 80.
                messages.addAll(articleMessages.value.orEmpty())
                messages.addAll(messageCore.messages.orEmpty())
                _articleMessages.value = messages
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }.invokeOnCompletion {
            // This runs on success, failure or cancellation, so a later call can start another
            // preload.
            isLoadingMore = false
        }
    }
}
