/*
 * Builds search-result pages from the listing messages of one chat channel instead of running a
 * query. load starts a new listing when the condition offset is zero, then asks the chat service
 * for up to 20 listing messages created no later than createdEndTs, newest first. Listing IDs not
 * seen on earlier pages are passed to getProducts, which fetches them through GraphQLRepository
 * and hands the mapped products to the listener on the main thread. offset, totalMessageCount,
 * createdEndTs and messageListingIds carry paging state from one load to the next, and a null or
 * blank channelId always yields an empty result.
 */
package com.yahoo.mobile.client.android.ecstore.search

import com.yahoo.mobile.client.android.ecstore.network.GraphQLRepository
import com.yahoo.mobile.client.android.ecstore.util.suspendCatching
import com.yahoo.mobile.client.android.libs.ecmix.utils.join
import com.yahoo.mobile.client.android.monocle.model.MNCImage
import com.yahoo.mobile.client.android.monocle.model.MNCImageDimensions
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCProductStatus
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.network.IMNCSrpDataLoadedListener
import com.yahoo.mobile.client.android.monocle.network.MNCCancellableRequest
import com.yahoo.mobile.client.android.monocle.network.MNCSrpDataSource
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.TDSCoreService
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentListing
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageType
import com.yahoo.mobile.client.android.tripledots.model.TDSMessages
import com.yahoo.mobile.client.android.tripledots.network.TDSCancellableRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.Instant

/**
 * A data source for SearchSDK that provides a list of most recently chatted products from TripleDots.
 *
 * There's nothing searched here. All the results will be strictly based on the chat history.
 */
class SearchSdkRecentlyChattedDataSource(
    private val channelId: String?,
    private val coroutineScope: CoroutineScope,
) : MNCSrpDataSource(), MNCCancellableRequest {
    /**
     * Page size passed as the limit of each chat message request.
     */
    companion object {
        // The maximum number of messages to fetch at once
        private const val MAX_NUMBER_OF_MESSAGES_PER_FETCH = 20
    }

    // A job that is used to cancel the currently running request
    private var job: Job? = null

    // Value for offset of the chat messages to be used in the next fetch
    private var offset = 0

    // Current total number of chat messages in the channel
    private var totalMessageCount: Int = 0

    // For storing listing IDs extracted from chat messages
    internal val messageListingIds: MutableSet<String> = mutableSetOf()

    /**
     * Upper bound on message creation time, set at construction and again on every reset, so later
     * pages read the same snapshot even if new listings are posted meanwhile.
     */
    private var createdEndTs: String =
        Instant.ofEpochMilli(System.currentTimeMillis()).toString()

    /**
     * Maps the numeric status from the product response; unknown codes, such as 7, fall back to
     * Discontinued just like 0.
     */
    private fun convertProductStatus(status: Int): MNCProductStatus {
        return when (status) {
            0 -> MNCProductStatus.Discontinued
            1 -> MNCProductStatus.Online
            2 -> MNCProductStatus.OnlineNoStock
            3 -> MNCProductStatus.OnlineNoSell
            else -> MNCProductStatus.Discontinued
        }
    }

    /**
     * Result returned when the channel is blank or a page holds no new listing IDs.
     */
    private fun createEmptyResult() = MNCSearchResult.Builder().apply {
        setProducts(emptyList())
        setTotal(0)
    }.build()

    /**
     * A null repository response is reported as failure code -4, while success is posted on Main;
     * each product keeps only its small image URLs, wrapped in a single dimensions entry, and
     * products without images get none set.
     */
    private fun getProducts(
        productIds: List<String>,
        listener: IMNCSrpDataLoadedListener,
    ) {
        coroutineScope.launch {
            val products = withContext(Dispatchers.IO) {
                GraphQLRepository.getProducts(productIds.join(","))
            } ?: return@launch listener.onFailure(-4, "")

            val mncProducts = products.map { product ->
                MNCProduct.buildProduct {
                    setId(product.productId)
                    setTitle(product.productName)
                    // A missing or unparsable price becomes 0.0; for example "12a" yields 0.0.
                    setCurrentPrice(product.price?.toDoubleOrNull() ?: 0.0)
                    setStatus(convertProductStatus(product.productStatusType))

                    val images = product.images?.image
                        ?.map {
                            MNCImage.buildImage {
                                setUrl(it.smallImageUrl)
                            }
                        }?.let {
                            MNCImageDimensions.buildImageDimensions {
                                setImageDimensions(it)
                            }
                        }

                    images?.also { image -> setImages(listOf(image)) }
                }
            }

            val searchResult = MNCSearchResult.buildSearchResult {
                setProducts(mncProducts)
                // Total is the product count of this page only, not the channel's message total.
                setTotal(mncProducts.size)
            }

            withContext(Dispatchers.Main) {
                listener.onSuccess(searchResult)
            }
        }
    }

    private fun loadMoreProducts(
        conditionData: MNCSearchConditionData,
        listener: IMNCSrpDataLoadedListener,
    ) {
        // A zero offset means a fresh search, so paging restarts from the newest messages and
        // previously seen IDs are forgotten; otherwise they would filter out every listing again.
        if (conditionData.offset == 0) {
            resetQueryParams()
            messageListingIds.clear()
        }

        if (channelId.isNullOrBlank()) {
            listener.onSuccess(createEmptyResult())
            return
        }

        // Kept so that cancel() can stop the latest request; starting a new load replaces the
        // reference.
        job = coroutineScope.launch(Dispatchers.IO) {
            // A null request from getChatMessages is reported as failure code 0, the same as a
            // failure delivered to the callback.
            getChatMessages(callback = object : TDSCallback<TDSMessages> {
                override fun onFailure(throwable: Throwable) {
                    listener.onFailure(0, "")
                }

                override fun onSuccess(response: TDSMessages) {
                    // Paging advances before filtering, so the next page moves on even when every
                    // ID here is a duplicate.
                    updatePagination(response)

                    // Example: listings A, B, A, C on this page with A seen on an earlier page
                    // gives [B, C].
                    val ids = response.messages
                        ?.mapNotNull { it.content as? TDSMessageContentListing }
                        ?.mapNotNull { it.id }
                        ?.distinct()
                        ?.filterNot(messageListingIds::contains)

                    // A page with nothing new is reported as an empty success, not as a failure.
                    if (ids.isNullOrEmpty()) {
                        listener.onSuccess(createEmptyResult())
                        return
                    }

                    // Recorded before products load, so the same listing is never requested twice
                    // across pages.
                    ids.forEach { messageListingIds.add(it) }
                    getProducts(productIds = ids, listener = listener)
                }
            }) ?: listener.onFailure(0, "")
        }
    }

    private fun resetQueryParams() {
        createdEndTs = Instant.ofEpochMilli(System.currentTimeMillis()).toString()
        offset = 0
        totalMessageCount = 0
    }

    /**
     * Updates the pagination offset and the total message count
     */
    private fun updatePagination(tdsMessages: TDSMessages) {
        val pagination = tdsMessages.pagination
        if (pagination == null) {
            // Without pagination data, only the first page sets the counters; 20 messages give
            // offset 20 and total 20, and later pages leave both unchanged.
            if (totalMessageCount <= 0 && offset <= 0) {
                offset = tdsMessages.messages?.size ?: 0
                totalMessageCount = offset
            }
            return
        }

        // Fields missing from the pagination keep their previous values.
        offset = pagination.nextOffset ?: offset
        totalMessageCount = pagination.resultsTotal ?: totalMessageCount
    }

    override fun cancel() {
        job?.cancel()
    }

    /**
     * Requests only LISTING messages of this channel, sorted by creation time in descending order,
     * starting at the current offset. The response arrives through the callback rather than as the
     * return value.
     */
    internal suspend fun getChatMessages(callback: TDSCallback<TDSMessages>): TDSCancellableRequest? =
        suspendCatching {
            TDSCoreServiceManager
                .getService()
                .getMessages(
                    channelId = channelId,
                    channelType = null,
                    msgId = null,
                    msgType = TDSMessageType.LISTING,
                    content = null,
                    createdTsBegin = null,
                    createdTsEnd = createdEndTs,
                    sortBy = TDSCoreService.SortBy.CREATE_TIME,
                    sortOrder = TDSCoreService.SortOrder.DESCENDING,
                    senderId = null,
                    offset = offset,
                    limit = MAX_NUMBER_OF_MESSAGES_PER_FETCH,
                    participator = null,
                    callback = callback,
                )
        }

    /**
     * Returns this source as the cancellable handle, so cancelling it stops only the job started
     * most recently.
     */
    override fun load(
        conditionData: MNCSearchConditionData,
        listener: IMNCSrpDataLoadedListener,
    ): MNCCancellableRequest {
        // the offset starts from ZERO
        loadMoreProducts(conditionData = conditionData, listener = listener)
        return this
    }
}
