/*
 * Loads the user's orders page by page from a suspend query over a time window and caches them in
 * Room for Paging. A REFRESH resets the paging state and picks the window, either from a
 * QueryHistoryRangeManager made by the optional factory or from the first of the default look-back
 * windows. Each load queries older default windows until it has enough rows. It writes the rows in
 * one transaction, clearing the cache on refresh, and reports a running count through
 * onTotalChanged. nextOffset, resultTotal and the remaining windows decide when pagination ends.
 */
package com.yahoo.mobile.client.android.ecauction.database.mediator

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import androidx.room.withTransaction

import com.yahoo.mobile.client.android.ecauction.database.AucMyOrdersDatabase
import com.yahoo.mobile.client.android.ecauction.database.entity.AucOrderEntity
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.models.AucOrders
import com.yahoo.mobile.client.android.ecauction.util.instant
import com.yahoo.mobile.client.android.ecauction.viewmodel.QueryHistoryRangeManager

import java.util.LinkedList
import java.util.Queue

import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.Period
import org.threeten.bp.temporal.ChronoUnit

@OptIn(ExperimentalPagingApi::class)
class AucMyOrdersMediator(
    private val database: AucMyOrdersDatabase,
    private val onTotalChanged: (Int) -> Unit,
    private val query: suspend (offset: Int, limit: Int, start: Instant, end: Instant) -> AucOrders,
    private val queryRangeManagerFactory: (() -> QueryHistoryRangeManager)? = null
) : RemoteMediator<Int, AucOrderEntity>() {

    companion object {
        private const val TAG = "MyOrdersMediator"
    }

    internal val ordersDao = database.myOrders

    /**
     * Null means the last response gave no next offset, so the current window is treated as
     * exhausted.
     */
    private var nextOffset: Int? = null
    private var resultTotal = 0
    /**
     * A running count of orders fetched since the last refresh, not the server's result total.
     */
    private var total = 0
    /**
     * Both instants must be set by a REFRESH before an APPEND reads them.
     */
    private lateinit var startInstant: Instant
    private lateinit var endInstant: Instant

    class InstantRange(private val start: LocalDateTime, private val end: LocalDateTime) {
        fun start(): Instant = start.instant()
        fun end(): Instant = end.instant()
    }

    /**
     * Returns true only when a new default window was taken; a manager's range is never extended,
     * so it always returns false.
     */
    private fun initOrExtendInstantRange(queryRangeManager: QueryHistoryRangeManager?): Boolean {
        if (queryRangeManager != null) {
            startInstant = queryRangeManager.start.instant()
            endInstant = queryRangeManager.end.instant()
            return false
        }
        // Returns false once the 30, 90 and 180 day windows have all been used.
        val it = queryInstantRange.next() ?: return false
        startInstant = it.start()
        endInstant = it.end()
        return true
    }

    private lateinit var queryInstantRange: QueryInstantRange
    private class QueryInstantRange {
        // look-back periods from now, in ascending order
        private val periods = listOf(Period.ofDays(30), Period.ofDays(90), Period.ofDays(180))

        private lateinit var now: LocalDateTime
        private lateinit var queue: Queue<InstantRange>

        /**
         * This runs lazily on the first next(), so each new instance created by resetQueryParams
         * captures its own "now".
         */
        private fun initialize() {
            now = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS)
            // each range ends where the previous (more recent) one starts
            var current = now
            // For example, the windows come out as [midnight 30 days ago, now], [midnight 90 days
            // ago, midnight 30 days ago] and [midnight 180 days ago, midnight 90 days ago].
            val ranges = periods.map { duration ->
                val start = now.minus(duration).truncatedTo(ChronoUnit.DAYS)
                InstantRange(start, current).also { current = start }
            }
            queue = LinkedList(ranges)
        }

        fun next(): InstantRange? {
            if (!::now.isInitialized) {
                initialize()
            }
            return queue.poll()
        }
    }

    /**
     * If nextOffset is 40 and resultTotal is 40, paging ends; when nextOffset is null, the next
     * window is tried and paging ends only when none is left. This advances the window, so the
     * next APPEND starts that window at offset 0.
     */
    private fun hasNoMoreData(queryRangeManager: QueryHistoryRangeManager?): Boolean {
        return nextOffset?.let {
            it >= resultTotal
        } ?: !initOrExtendInstantRange(queryRangeManager)
    }

    private fun resetQueryParams() {
        nextOffset = null
        total = 0
        queryInstantRange = QueryInstantRange()
    }

    override suspend fun load(
        loadType: LoadType,
        state: PagingState<Int, AucOrderEntity>
    ): MediatorResult {

        // init or recreate query range manager from the factory
        val queryRangeManager = queryRangeManagerFactory?.invoke()

        when (loadType) {
            LoadType.REFRESH -> {
                resetQueryParams()

                // re-initialize query range manager
                queryRangeManager?.refresh()

                // take the range from the query range manager if provided,
                // otherwise the first of the default ranges
                initOrExtendInstantRange(queryRangeManager)
            }

            LoadType.PREPEND -> {
            }

            LoadType.APPEND -> {
            }
        }

        return try {
            var offset = when (loadType) {
                // PREPEND is never paged; the list only grows at its end.
                LoadType.PREPEND -> return MediatorResult.Success(endOfPaginationReached = true)
                LoadType.REFRESH -> 0
                LoadType.APPEND -> nextOffset ?: 0
            }

            // For example, a refresh asks for initialLoadSize rows, while a later APPEND asks for
            // pageSize.
            val limit = if (offset == 0) state.config.initialLoadSize else state.config.pageSize

            // query data
            val tempOrders: MutableList<AucOrder> = mutableListOf()
            // With a limit of 20, if the first window returns 5 rows, the next window is queried
            // for up to 20 more, so one load may store more than limit rows.
            do {
                val orders = query(
                    offset,
                    limit,
                    startInstant,
                    endInstant
                )
                // These values come from the last window queried and drive hasNoMoreData.
                nextOffset = orders.nextOffset
                resultTotal = orders.resultsTotal ?: 0
                val data = orders.orders.orEmpty()
                total += data.size
                tempOrders.addAll(data)
                // an older window, if any, is queried from its beginning
                offset = 0
            } while (tempOrders.size < limit && initOrExtendInstantRange(queryRangeManager))

            // The transaction makes the delete and insert land together, so readers never see an
            // empty cache between them.
            database.withTransaction {
                // clear cached orders
                if (loadType == LoadType.REFRESH) {
                    ordersDao.deleteAll()
                }

                ordersDao.insertAll(tempOrders.map { order ->
                    AucOrderEntity(
                        orderId = order.orderId,
                        paymentType = order.payment.type.name,
                        paymentStatus = order.payment.status.name,
                        shippingType = order.shipping.type,
                        shippingStatus = order.shipping.status,
                        order = order,
                        escrowStatus = order.escrow?.statusId
                    )
                })
            }

            onTotalChanged(total)

            // keep querying or be done?
            MediatorResult.Success(endOfPaginationReached = hasNoMoreData(queryRangeManager))
        } catch (e: Throwable) {
            "failed to get orders: $e"
            // Any failure in the query or the database write becomes an error result, and nothing
            // is written for that load.
            MediatorResult.Error(e)
        }
    }
}
