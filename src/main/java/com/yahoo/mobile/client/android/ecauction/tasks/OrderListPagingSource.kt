package com.yahoo.mobile.client.android.ecauction.tasks

import android.annotation.SuppressLint
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.yahoo.mobile.client.android.ecauction.flow.ExponentialBackoff
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.models.AucOrderParams
import com.yahoo.mobile.client.android.ecauction.models.AucOrders
import com.yahoo.mobile.client.android.ecauction.models.AucUserRole
import com.yahoo.mobile.client.android.ecauction.models.repositories.OrdersRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retryWhen
import org.threeten.bp.Duration
import org.threeten.bp.Instant

/**
 * The paging source for purchases/sells of buyer/seller
 */
class OrderListPagingSource(
    private val ordersRepository: OrdersRepository,
    private val role: AucUserRole,
    private val peerId: String?
) : PagingSource<Int, AucOrder>() {

    companion object {
        private const val TAG = "OrderListPagingSource"

        /**
         * Retry params for exponential backoff
         */
        private const val RETRY_MAX_COUNTS = 5
        private const val RETRY_DELAY_TIME = 200L

        /**
         * Duration of checking orders
         * Orders of the last 90 days are queried first. If no orders are found in that period,
         * the time range for searching orders is extended up to 180 days.
         */
        private val INITIAL_DURATION = Duration.ofDays(90)
        private val MAX_DURATION = Duration.ofDays(180)
    }

    /** The end time of querying orders */
    private var timeCreatedTo: Instant? = null

    /** The start time of querying orders */
    private var timeCreatedFrom: Instant? = null

    /** The current duration for querying orders */
    private var currentDuration: Duration = Duration.ZERO

    /** The markup describing the next item to load, i.e., offset. */
    private var nextOffset = 0

    /** The total amount of buyer/seller orders. */
    private var totalCount = 0

    /**
     * Only the start moves back and the end stays fixed. For example, a start of now-90d becomes
     * now-180d. A null start stays null.
     */
    private fun adjustQueryDuration() {
        currentDuration = MAX_DURATION
        val durationDiff = currentDuration.minus(INITIAL_DURATION)
        timeCreatedFrom = timeCreatedFrom?.minus(durationDiff)
    }

    /**
     * Queries the orders of the peer on the other side of the given role.
     */
    private suspend fun fetchOrders(offset: Int, pageSize: Int): AucOrders {
        val queryType = when (role) {
            // A seller queries by buyer id, and any other role by seller id.
            AucUserRole.SELLER -> AucOrderParams.QueryType.BuyerId
            else -> AucOrderParams.QueryType.SellerId
        }
        return ordersRepository.getOrders(
            role, timeCreatedFrom, timeCreatedTo, offset, pageSize,
            queryType = queryType,
            queryContext = peerId
        )
    }

    private fun hasNoMoreRequiredData(
        offset: Int,
    ): Boolean {
        // Both must hold. Running out of orders at 90 days widens the range instead of stopping.
        return offset >= totalCount && currentDuration >= MAX_DURATION
    }

    @SuppressLint("CheckResult")
    private suspend fun loadInitial(loadSize: Int): List<AucOrder> {
        // Work out the current time range first.
        currentDuration = INITIAL_DURATION
        val now = Instant.now()
        timeCreatedFrom = now.minus(currentDuration)
        timeCreatedTo = now

        // Fetch the initial orders at offset 0 with the first count of loadSize.
        var response = fetchOrders(offset = 0, pageSize = loadSize)

        // check if the first page returns an empty result,
        // might need to increase query duration
        if (response.orders.isNullOrEmpty()) {
            adjustQueryDuration()
            response = fetchOrders(offset = 0, pageSize = loadSize)
        }

        // A missing total counts as 0, so the offset already meets it.
        totalCount = response.resultsTotal ?: 0
        return response.orders.orEmpty()
    }

    @SuppressLint("CheckResult")
    private suspend fun loadRange(offset: Int, loadSize: Int): List<AucOrder> {

        if (hasNoMoreRequiredData(offset)) {
            return emptyList()
        }

        if (shouldExtendQueryDuration(offset)) {
            adjustQueryDuration()
        }
        // fetch orders, retrying with exponential backoff on failure
        val response = flow {
            emit(fetchOrders(offset, loadSize))
        }.retryWhen { cause, attempt ->
            ExponentialBackoff(
                maxRetries = RETRY_MAX_COUNTS,
                retryDelayMillis = RETRY_DELAY_TIME,
            ).shouldRetry(cause, attempt)
        }.first()

        totalCount = response.resultsTotal ?: 0

        return response.orders.orEmpty()
    }

    private fun shouldExtendQueryDuration(
        offset: Int,
    ): Boolean {
        // Reaching the total of the 90-day window does not end paging. It widens the window to 180
        // days and keeps the same offset.
        return offset == totalCount && currentDuration < MAX_DURATION
    }

    override fun getRefreshKey(state: PagingState<Int, AucOrder>): Int? = null
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, AucOrder> {
        try {
            // Only page key 1 runs the initial query. Later pages ignore the key's value and
            // continue from nextOffset, so pages must load in order on this instance.
            val pageKey = params.key ?: 1
            val loadSize = params.loadSize
            val offset = nextOffset

            val data = when (pageKey) {
                1 -> loadInitial(loadSize)
                else -> loadRange(
                    offset = nextOffset,
                    loadSize = loadSize,
                )
            }

            val dataSize = data.size
            nextOffset += dataSize

            // Paging stops when the first page is empty even after widening to 180 days, or when
            // the offset has reached the total at the full 180-day range.
            val nextKey = if (offset == 0 && dataSize == 0 || hasNoMoreRequiredData(nextOffset)) {
                null
            } else {
                pageKey + 1
            }

            return LoadResult.Page(
                data,
                prevKey = null,
                nextKey = nextKey,
            )
        } catch (e: Throwable) {
            return LoadResult.Error(e)
        }
    }
}
