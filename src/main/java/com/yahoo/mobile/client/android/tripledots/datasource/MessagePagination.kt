/*
 * Tracks two-way message paging for a channel: a token for where the previous and next pages
 * begin, whether more pages may exist each way, and whether a load is in flight each way. After
 * each fetch the caller hands the returned messages to setNextPageToken or setPrevPageToken, which
 * derive a token from the end or start of the list and close that direction when the page came
 * back short. shouldLoadMore and the canPreload checks then gate further requests, so setIsLoading
 * has to be set around each fetch to keep preloading from starting a second request. resetAll
 * clears both tokens and reopens the chosen directions.
 */
package com.yahoo.mobile.client.android.tripledots.datasource

import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.TDSMessageStartPosition
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.ChannelViewModel
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage

internal class MessagePagination(spec: TDSChannelTabUiSpec, private val fetchSize: Int) {
    companion object {
        private const val TAG = "MessagePagination"
    }

    var nextPageToken: PageToken? = null
        private set

    var prevPageToken: PageToken? = null
        private set

    private var canLoadPrevPage = true
    /**
     * When the view starts at the LATEST position, next-page loading starts disabled; any other
     * start position allows it until a short page closes it.
     */
    private var canLoadNextPage = spec.messageStartPosition != TDSMessageStartPosition.LATEST

    private var isLoadingNextPage = false
    private var isLoadingPrevPage = false

    /**
     * Clears both tokens, then reopens directions as resetCanLoadPage does; the in-flight loading
     * flags are left as they were.
     */
    fun resetAll(direction: ChannelViewModel.LoadMoreDirection) {
        resetToken()
        resetCanLoadPage(direction)
    }

    /**
     * PrevPage and NextPage each enable only their own direction and disable the other, while
     * BiDirection enables both.
     */
    fun resetCanLoadPage(direction: ChannelViewModel.LoadMoreDirection) {
        when (direction) {
            ChannelViewModel.LoadMoreDirection.PrevPage -> {
                canLoadPrevPage = true
                canLoadNextPage = false
            }

            ChannelViewModel.LoadMoreDirection.NextPage -> {
                canLoadPrevPage = false
                canLoadNextPage = true
            }

            ChannelViewModel.LoadMoreDirection.BiDirection -> {
                canLoadPrevPage = true
                canLoadNextPage = true
            }
        }
    }

    fun setIsLoading(direction: ChannelViewModel.LoadMoreDirection, isLoading: Boolean) {
        when (direction) {
            ChannelViewModel.LoadMoreDirection.PrevPage -> isLoadingPrevPage = isLoading
            ChannelViewModel.LoadMoreDirection.NextPage -> isLoadingNextPage = isLoading
            ChannelViewModel.LoadMoreDirection.BiDirection -> {
                isLoadingPrevPage = isLoading
                isLoadingNextPage = isLoading
            }
        }
    }

    /**
     * The token comes from the last messages; an empty list yields a null token and closes the
     * direction.
     */
    fun setNextPageToken(messages: List<TDSMessage>) {
        nextPageToken = getNextPageToken(messages)
        // A page shorter than fetchSize means the end was reached: with fetchSize 20, a page of 12
        // sets this false, while exactly 20 keeps it true.
        canLoadNextPage = messages.size >= fetchSize
    }

    fun setPrevPageToken(messages: List<TDSMessage>) {
        prevPageToken = getPrevPageToken(messages)
        canLoadPrevPage = messages.size >= fetchSize
    }

    /**
     * BiDirection always answers true, whatever either flag says.
     */
    fun shouldLoadMore(direction: ChannelViewModel.LoadMoreDirection): Boolean {
        return when (direction) {
            ChannelViewModel.LoadMoreDirection.PrevPage -> canLoadPrevPage
            ChannelViewModel.LoadMoreDirection.NextPage -> canLoadNextPage
            ChannelViewModel.LoadMoreDirection.BiDirection -> true
        }
    }

    /**
     * Prefers a timestamp token taken from the last message that has a sendTime, scanning back
     * from the end; only when no message has a sendTime does it use the last message's id, and an
     * empty list gives null.
     */
    fun getNextPageToken(messages: List<TDSMessage>): PageToken? {
        val lastMessageId = messages.lastOrNull()?.messageId
        val createdTime = messages.findLast { it.sendTime != null }?.sendTime
        return when {
            createdTime != null -> {
                TDSLog.i(TAG, "getNextPageToken(): createdTime=$createdTime")
                PageToken.ByTimestamp(createdTime)
            }

            lastMessageId != null -> {
                TDSLog.i(TAG, "getNextPageToken(): messageId=$lastMessageId")
                PageToken.ByMessageId(lastMessageId)
            }

            else -> {
                null
            }
        }
    }

    /**
     * Mirrors getNextPageToken from the front of the list: the first message with a sendTime gives
     * a timestamp token, otherwise the first message's id is used, and an empty list gives null.
     */
    fun getPrevPageToken(messages: List<TDSMessage>): PageToken? {
        val lastMessageId = messages.firstOrNull()?.messageId
        val createdTime = messages.find { it.sendTime != null }?.sendTime
        return when {
            createdTime != null -> {
                TDSLog.i(TAG, "getPrevPageToken(): createdTime=$createdTime")
                PageToken.ByTimestamp(createdTime)
            }

            lastMessageId != null -> {
                TDSLog.i(TAG, "getPrevPageToken(): messageId=$lastMessageId")
                PageToken.ByMessageId(lastMessageId)
            }

            else -> {
                null
            }
        }
    }

    private fun resetToken() {
        prevPageToken = null
        nextPageToken = null
    }

    fun canLoadNextPage(): Boolean = canLoadNextPage

    fun canLoadPrevPage(): Boolean = canLoadPrevPage

    /**
     * True only when no next-page load is in flight and more next pages may exist.
     */
    fun canPreloadNextPage(): Boolean = !isLoadingNextPage && canLoadNextPage

    fun canPreloadPrevPage(): Boolean = !isLoadingPrevPage && canLoadPrevPage
}
