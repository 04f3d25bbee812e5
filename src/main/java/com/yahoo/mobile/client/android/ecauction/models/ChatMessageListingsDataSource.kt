/*
 * Pages through the listing messages of one chat and turns them into product search results. Each
 * load launches a coroutine in the lifecycle scope. It fetches up to 20 listing messages created
 * before a fixed timestamp, drops listing ids already seen, resolves the rest to items on the IO
 * dispatcher and passes the products and running total to the listener. The timestamp, next
 * offset, total and seen-id set carry over between calls and are reset whenever a request starts
 * at offset 0. The instance itself is returned as the cancellable handle.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.lifecycle.LifecycleCoroutineScope
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.util.extension.toMNCProduct
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.network.IMNCSrpDataLoadedListener
import com.yahoo.mobile.client.android.monocle.network.MNCCancellableRequest
import com.yahoo.mobile.client.android.monocle.network.MNCSrpDataSource
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentListing
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageType
import com.yahoo.mobile.client.android.tripledots.model.TDSMessages
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ChatMessageListingsDataSource(private val chatId: String,
                                             private val lifecycleCoroutineScope: LifecycleCoroutineScope
) : MNCSrpDataSource(), MNCCancellableRequest {
    companion object {
        private const val TAG = "ChatMessageListingsDataSource"
    }

    private var fetchingJob: Job? = null
    /**
     * Ids delivered on earlier pages; filtering against this set keeps a listing from appearing on
     * two pages until a first-page load clears it.
     */
    internal val chatMessageListingIds = mutableSetOf<String>()
    /**
     * Creation-time upper bound, fixed until a reset, so messages arriving while paging do not
     * shift the server offsets.
     */
    private var beginTsTo = ECSuperTimeUtils.getIsoInstantStringFromEpochMilli(System.currentTimeMillis())
    /**
     * -1 means no page fetched yet; it is coerced to 0 when sent.
     */
    private var nextOffset = -1
    /**
     * Stays -1 until a response sets it, and is reported as the result total.
     */
    internal var totalChattedMessages = -1

    override fun load(conditionData: MNCSearchConditionData, listener: IMNCSrpDataLoadedListener): MNCCancellableRequest {
        loadMoreChattedListings(conditionData, listener)
        return this
    }

    private fun loadMoreChattedListings(conditionData: MNCSearchConditionData, listener: IMNCSrpDataLoadedListener?) {
        // reset the pending information when the query condition is to start from the first page
        if (conditionData.offset == 0) {
            resetQueryParams()
            chatMessageListingIds.clear()
        }

        // Beyond the zero check, the condition's offset is ignored; paging follows the server's
        // next offset, e.g. -1 after a reset becomes 0.
        val offset = nextOffset.coerceAtLeast(0)
        // An empty chat id yields an empty result at once, without starting a job.
        if (chatId.isEmpty()) {
            listener?.onSuccess(
                MNCSearchResult.buildSearchResult {
                    setProducts(emptyList())
                    setTotal(0)
                }
            )
            return
        }

        // Only the latest job is stored; an earlier job still running is not cancelled here.
        fetchingJob = lifecycleCoroutineScope.launch {
            runCatching {
                val tdsMessages = ApiClient.getChatMessage(
                    chatId = chatId,
                    channelType = null,
                    msgId = null,
                    msgType = TDSMessageType.LISTING,
                    content = null,
                    createdTsBegin = null,
                    createdTsEnd = beginTsTo,
                    isAscending = false,
                    senderId = null,
                    limit = 20,
                    offset = offset
                )
                this@ChatMessageListingsDataSource.updatePaginationInfo(tdsMessages)
                // Messages whose content is not a listing or has no id are skipped; ids join the
                // seen set as toList consumes the sequence.
                tdsMessages.messages
                    .orEmpty()
                    .asSequence()
                    .mapNotNull { it.content as? TDSMessageContentListing }
                    .mapNotNull { it.id }
                    .distinct()
                    .filter { id -> !chatMessageListingIds.contains(id) }
                    .onEach { id -> chatMessageListingIds.add(id) }
                    .toList()
            }.mapCatching { listingIds ->
                val pageItems = withContext(Dispatchers.IO) {
                    // Items without a result are dropped, so a page can hold fewer products than
                    // ids.
                    ApiClient.getItems(listingIds)
                        .mapNotNull { it.result }
                }
                pageItems.asSequence()
                    .map { it.toMNCProduct() }
                    .take(20)
                    .toList()
            }.onSuccess { products ->
                listener?.onSuccess(
                    MNCSearchResult.buildSearchResult {
                        setProducts(products)
                        setTotal(totalChattedMessages)
                    }
                )
            }.onFailure {
                // Rethrown so coroutine cancellation propagates instead of being reported as a
                // failure.
                if (it is CancellationException) throw it
                listener?.onFailure(1000, "")
            }
        }
    }

    private fun resetQueryParams() {
        beginTsTo = ECSuperTimeUtils.getIsoInstantStringFromEpochMilli(System.currentTimeMillis())
        nextOffset = -1
        totalChattedMessages = -1
    }

    /**
     * Null pagination fields leave the previous values. Without pagination, and only before any
     * page has set them, the message count fills both, e.g. 7 messages give next offset 7 and
     * total 7.
     */
    private fun updatePaginationInfo(tdsMessages: TDSMessages) {
        tdsMessages.pagination?.apply {
            nextOffset?.toInt()?.let { this@ChatMessageListingsDataSource.nextOffset = it }
            resultsTotal?.toInt()?.let { this@ChatMessageListingsDataSource.totalChattedMessages = it }
        } ?: run {
            if (totalChattedMessages < 0 && nextOffset < 0) {
                nextOffset = tdsMessages.messages?.size ?: 0
                totalChattedMessages = nextOffset
            }
        }
    }

    override fun cancel() {
        // Only the most recently launched job is cancelled.
        fetchingJob?.cancel()
        // Cleared so a second cancel does nothing.
        fetchingJob = null
    }
}
