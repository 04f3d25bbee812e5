/*
 * Serves search-result pages built from listing messages in one chat channel. Each load launches
 * an IO coroutine that asks the chat service for up to 20 listing-type messages created before a
 * fixed timestamp, newest first. It keeps only listing ids not already returned, fetches their
 * product details through GraphQLRepository, and maps them to MNC products for the listener.
 * Offset, total count, timestamp and the set of seen ids carry over between loads, and a load
 * whose condition offset is 0 resets them, so paging has to start at offset 0. cancel cancels the
 * coroutine launched by the latest load.
 */
package com.yahoo.mobile.client.android.ecstore.search

import androidx.annotation.VisibleForTesting
import com.yahoo.mobile.client.android.ecstore.network.GraphQLRepository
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.Instant
import java.util.HashSet

class StoSearchRecentlyChattedDataSource(
    private val channelId: String?,
    private val coroutineScope: CoroutineScope
) :
    MNCSrpDataSource(),
    MNCCancellableRequest {
    /**
     * Offset sent with the next message request. It is advanced by updatePagination after each
     * response.
     */
    private var offset = 0
    private var totalMessageCount = 0
    /**
     * ISO-8601 instant used as the upper bound on message creation time. It stays fixed while
     * paging and is refreshed only by resetQueryParams.
     */
    private var createdEndTs: String = Instant.ofEpochMilli(System.currentTimeMillis()).toString()
    /**
     * Listing ids already sent to the listener in this paging session. They are used to drop
     * repeats across pages.
     */
    private val messageListingIds = HashSet<String>()
    private var job: Job? = null

    override fun load(
        conditionData: MNCSearchConditionData,
        listener: IMNCSrpDataLoadedListener
    ): MNCCancellableRequest {
        loadMoreProducts(conditionData, listener)
        // Returns itself as the cancellable handle, so cancel reaches the stored job.
        return this
    }

    private fun loadMoreProducts(
        conditionData: MNCSearchConditionData,
        listener: IMNCSrpDataLoadedListener
    ) {
        // A condition offset of 0 marks a fresh search, so paging state and seen ids start over.
        if (conditionData.offset == 0) {
            resetQueryParams()
            messageListingIds.clear()
        }

        // With no usable channel, an empty result is returned at once and no request is made.
        if (channelId.isNullOrBlank()) {
            listener.onSuccess(createEmptyResult())
            return
        }

        job = coroutineScope.launch(Dispatchers.IO) {
            getChatMessages(object : TDSCallback<TDSMessages> {
                override fun onSuccess(response: TDSMessages) {
                    // Pagination is updated before filtering, so a page holding only already-seen
                    // ids still moves the offset forward.
                    updatePagination(response)
                    // For example, listing ids a, b, a, c with c already seen give [a, b].
                    // Messages with non-listing content or null ids are skipped.
                    val listingIds = response.messages
                        ?.mapNotNull { it.content as? TDSMessageContentListing }
                        ?.mapNotNull { it.id }
                        ?.distinct()
                        ?.filterNot {
                            messageListingIds.contains(it)
                        }
                    if (listingIds.isNullOrEmpty()) {
                        listener.onSuccess(createEmptyResult())
                        return
                    }
                    // Ids are recorded before the product fetch, so a later page cannot return
                    // them again.
                    listingIds.forEach { listingId -> messageListingIds.add(listingId) }
                    getProducts(listingIds, listener)
                }

                override fun onFailure(throwable: Throwable) {
                    listener.onFailure(0, "")
                }
            }).onFailure { listener.onFailure(0, "") }
        }
    }

    @Suppress("TooGenericExceptionCaught")
    private fun getChatMessages(callback: TDSCallback<TDSMessages>): Result<Any?> {
        return try {
            // Page size is 20, sorted by creation time in descending order.
            Result.success(TDSCoreServiceManager.getService().getMessages(
                channelId,
                null,
                null,
                TDSMessageType.LISTING,
                null,
                null,
                createdEndTs,
                TDSCoreService.SortBy.CREATE_TIME,
                TDSCoreService.SortOrder.DESCENDING,
                null,
                offset,
                20,
                null,
                callback
            ))
        } catch (ex: Throwable) {
            Result.failure(ex)
        }
    }

    private fun resetQueryParams() {
        createdEndTs = Instant.ofEpochMilli(System.currentTimeMillis()).toString()
        offset = 0
        totalMessageCount = 0
    }

    @VisibleForTesting
    internal fun updatePagination(messages: TDSMessages) {
        val pagination = messages.pagination
        if (pagination == null) {
            // Without pagination info, fall back to the size of the first page.
            if (totalMessageCount <= 0 && offset <= 0) {
                offset = messages.messages?.size ?: 0
                totalMessageCount = offset
            }
            return
        }

        // A missing nextOffset or resultsTotal keeps the previous value.
        offset =
            pagination.nextOffset ?: offset
        totalMessageCount = pagination.resultsTotal ?: totalMessageCount
    }

    @VisibleForTesting
    internal fun createEmptyResult(): MNCSearchResult {
        return MNCSearchResult.Builder()
            .setProducts(listOf<MNCProduct>())
            .setTotal(0)
            .build()
    }

    @VisibleForTesting
    internal fun getProducts(productIds: List<String>, listener: IMNCSrpDataLoadedListener) {
        coroutineScope.launch {
            val products = withContext(Dispatchers.IO) {
                // All ids go in one request, joined by commas, e.g. "a,b".
                GraphQLRepository.getProducts(productIds.join(","))
            }
            products?.let {
                val mncProducts = products.map { product ->
                    MNCProduct.buildProduct {
                        setId(product.productId)
                        setTitle(product.productName)
                        // A null or non-numeric price string becomes 0.0.
                        setCurrentPrice(product.price?.toDoubleOrNull() ?: 0.0)
                        setStatus(convertProductStatus(product.productStatusType))
                        // Images are set only when the image list is present. Every small image
                        // URL goes into a single MNCImageDimensions.
                        product.images?.image?.let {
                            MNCImageDimensions.buildImageDimensions {
                                setImageDimensions(it.map { image ->
                                    MNCImage.buildImage {
                                        setUrl(image.smallImageUrl)
                                    }
                                })
                            }.apply {
                                if (this != null) {
                                    setImages(listOf(this))
                                }
                            }
                        }
                    }
                }
                val searchResult = MNCSearchResult.buildSearchResult {
                    setProducts(mncProducts)
                    // The total is the number of products on this page, not totalMessageCount.
                    setTotal(mncProducts.size)
                }
                // Success is delivered on the main dispatcher.
                withContext(Dispatchers.Main) {
                    listener.onSuccess(searchResult)
                }
            } ?: listener.onFailure(-4, "")
        }
    }

    @VisibleForTesting
    internal fun convertProductStatus(status: Int): MNCProductStatus {
        // Codes 0 to 3 map to statuses. Any other value, e.g. 7, becomes Discontinued.
        return when (status) {
            0 -> MNCProductStatus.Discontinued
            1 -> MNCProductStatus.Online
            2 -> MNCProductStatus.OnlineNoStock
            3 -> MNCProductStatus.OnlineNoSell
            else -> MNCProductStatus.Discontinued
        }
    }

    override fun cancel() {
        // Does nothing if no load has launched a job yet.
        job?.cancel()
    }
}
