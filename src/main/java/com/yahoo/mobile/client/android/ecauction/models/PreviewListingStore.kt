package com.yahoo.mobile.client.android.ecauction.models

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentListing
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageType
import kotlin.coroutines.cancellation.CancellationException

class PreviewListingStore(
    initListingMessage: TDSMessage,
    private val chatId: String,
    createTime: Long,
) {

    /**
     * A read-only view of the mutable list, not a copy.
     */
    val listings: List<TDSMessageContentListing>
        get() = mutableListings
    private val mutableListings = mutableListOf<TDSMessageContentListing>()

    // Ids of messages already in the list, used to skip duplicates
    private val msgIdSet = mutableSetOf<String>()
    private val createTime: String

    private var followingIndex = 0
    private var previousIndex = 0
    private var hasMorePreviousData = true
    private var hasMoreFollowingData = true

    init {
        // Throws if the initial message content is not a listing.
        mutableListings.add(initListingMessage.content as TDSMessageContentListing)
        msgIdSet.add(initListingMessage.messageId ?: "")
        // Following loads ask for timestamps after this value and previous loads for timestamps
        // before it.
        this.createTime = ECSuperTimeUtils.getIsoInstantStringFromEpochMilli(createTime)
    }

    suspend fun loadMoreFollowingData(): Int {
        return runCatching {
            ApiClient.getChatMessage(
                chatId = chatId,
                channelType = null,
                msgId = null,
                msgType = TDSMessageType.LISTING,
                content = null,
                createdTsBegin = createTime,
                createdTsEnd = null,
                isAscending = true,
                senderId = null,
                limit = 20,
                offset = followingIndex
            ).messages.orEmpty().asSequence()
                .filter { !msgIdSet.contains(it.messageId) }
                .onEach { msgIdSet.add(it.messageId ?: "") }
                .map { it.content as TDSMessageContentListing }
                .toList()
        }.onFailure { if (it is CancellationException) throw it }.getOrNull()?.let { newListings ->
            mutableListings.addAll(newListings)
            // The offset advances by the page limit, not by how many listings were kept.
            followingIndex += 20
            // Counts only listings left after duplicate filtering, so a full page containing
            // already-seen ids also ends paging.
            hasMoreFollowingData = newListings.size == 20
            newListings.size
        } ?: run {
            // Any failure, including a non-listing content failing the cast, stops further
            // following loads.
            hasMoreFollowingData = false
            0
        }
    }

    fun hasMoreFollowingData() = hasMoreFollowingData

    suspend fun loadMorePreviousData(): List<TDSMessageContentListing> {
        return runCatching {
            ApiClient.getChatMessage(
                chatId = chatId,
                channelType = null,
                msgId = null,
                msgType = TDSMessageType.LISTING,
                content = null,
                createdTsBegin = null,
                createdTsEnd = createTime,
                isAscending = false,
                senderId = null,
                limit = 20,
                offset = previousIndex
            ).messages.orEmpty().asSequence()
                .filter { !msgIdSet.contains(it.messageId) }
                .onEach { msgIdSet.add(it.messageId ?: "") }
                .map { it.content as TDSMessageContentListing }
                .toList()
                .reversed()
        }.onFailure { if (it is CancellationException) throw it }.getOrNull()?.let { newListings ->
            previousIndex += 20
            // The page was reversed above and is inserted at index 0, so earlier pages stay ahead
            // of the initial listing.
            mutableListings.addAll(0, newListings)
            hasMorePreviousData = newListings.size == 20
            newListings
        } ?: run {
            hasMorePreviousData = false
            listOf()
        }
    }

    fun hasMorePreviousData() = hasMorePreviousData
}
