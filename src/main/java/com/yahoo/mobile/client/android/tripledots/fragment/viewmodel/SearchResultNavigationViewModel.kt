package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.TDSCoreService
import com.yahoo.mobile.client.android.tripledots.model.NavigateSearchResultConfig
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/**
 * Holds the message-search hits of one channel (newest first) for the up/down navigation of the
 * input panel's search bar.
 */
internal class SearchResultNavigationViewModel : ViewModel() {

    companion object {
        private const val TAG = "SearchResultNavigationViewModel"
    }

    private var config: NavigateSearchResultConfig? = null

    private var hits: Deferred<List<TDSMessage>>? = null

    /**
     * The hits are searched again only when the keyword, channel or message type changes; another
     * message of the same search keeps them.
     */
    fun setup(config: NavigateSearchResultConfig) {
        val current = this.config
        this.config = config
        if (current != null && hits != null && current.copy(msgId = config.msgId) == config) return
        hits = viewModelScope.async {
            runCatching {
                ApiClient.getMessages(
                    channelId = config.channelId,
                    channelType = config.channelType?.value,
                    msgType = config.msgType.value,
                    content = config.keyword,
                    sortBy = TDSCoreService.getValueForSortBy(
                        TDSCoreService.SortBy.CREATE_TIME,
                        TDSCoreService.SortOrder.DESCENDING
                    ),
                    isPreview = config.isPreviewMode.takeIf { it }
                ).messages.orEmpty()
            }.getOrElse {
                TDSLog.e(TAG, getStackTraceString(it))
                emptyList()
            }
        }
    }

    /**
     * The index of [msgId] among the hits and how often the keyword occurs in that message.
     */
    fun getSearchPosition(msgId: String): LiveData<Pair<Int, Int>> = liveData {
        val messages = hits?.await() ?: return@liveData
        val index = messages.indexOfFirst { it.messageId == msgId }
        if (index < 0) return@liveData
        emit(index to countKeyword(messages[index]))
    }

    /**
     * The id of the hit at [position]; nothing is emitted for a position outside the hits.
     */
    fun getMsgId(position: Int): LiveData<String> = liveData {
        val messageId = hits?.await()?.getOrNull(position)?.messageId ?: return@liveData
        emit(messageId)
    }

    private fun countKeyword(message: TDSMessage): Int {
        val keyword = config?.keyword
        val text = message.getDisplayText()
        if (keyword.isNullOrEmpty() || text.isNullOrEmpty()) return 0
        return Regex(Regex.escape(keyword), RegexOption.IGNORE_CASE).findAll(text).count()
    }
}

internal class SearchResultNavigationViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SearchResultNavigationViewModel() as T
    }
}
