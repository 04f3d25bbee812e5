/*
 * Pages the user's studio live rooms from the repository into a Room table for the Paging library.
 * A refresh resets the offset, the total and the time window, which runs from epoch zero to now.
 * It then clears the table and reads the server total. Appends continue from the stored offset
 * within the same window, and prepends end at once. The offset grows by the requested limit after
 * each stored page, and paging ends when it reaches the total from the last refresh.
 */
package com.yahoo.mobile.client.android.ecauction.tasks

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import androidx.room.withTransaction
import com.yahoo.mobile.client.android.ecauction.database.MyLiveEventsDatabase
import com.yahoo.mobile.client.android.ecauction.database.entity.MyLiveEventEntity
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRooms
import com.yahoo.mobile.client.android.ecauction.models.ECPagination
import com.yahoo.mobile.client.android.ecauction.models.repositories.LiveRepository
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils

@OptIn(ExperimentalPagingApi::class)
class MyLiveEventsMediator(
    private val database: MyLiveEventsDatabase,
    private val liveRepository: LiveRepository = LiveRepository(),
    private val onTotalCountUpdatedCallback: (Int) -> Unit
) : RemoteMediator<Int, MyLiveEventEntity>() {

    /**
     * offset is the next row to request on append. total is the result count from the last refresh
     * and stays zero until a refresh reports one.
     */
    private var offset = 0
    private var total = 0
    /**
     * These are set only on refresh, so every append after it queries the same time window even as
     * time passes.
     */
    private lateinit var from: String
    private lateinit var to: String

    private val liveEventsDao = database.myLiveEvents

    override suspend fun load(
        loadType: LoadType,
        state: PagingState<Int, MyLiveEventEntity>
    ): MediatorResult {
        if (loadType == LoadType.REFRESH) {
            // reset the states
            offset = 0
            total = 0
            from = ECSuperTimeUtils.getIsoInstantStringFromEpochSecond(0)
            to = ECSuperTimeUtils.getIsoInstantStringFromEpochSecond(ECSuperTimeUtils.getCurrentTime())
        }

        return try {
            val loadOffset = when (loadType) {
                LoadType.REFRESH -> 0
                LoadType.PREPEND -> return MediatorResult.Success(
                    endOfPaginationReached = true
                )
                LoadType.APPEND -> offset
            }
            // The first page uses initialLoadSize and later ones use pageSize. For example, with
            // initialLoadSize 30 and pageSize 10, requests start at offsets 0, 30, 40.
            val limit = if (loadOffset == 0) state.config.initialLoadSize else state.config.pageSize

            val apiResponseModule: ECLiveRooms = liveRepository.getMyLiveRooms(
                type = "studio",
                status = null,
                beginTsFrom = from,
                beginTsTo = to,
                offset = loadOffset,
                limit = limit
            )

            // Errors reported in the response body return before the table is touched, and offset
            // stays unchanged.
            val apiErrors = apiResponseModule.errors
            if (!apiErrors.isNullOrEmpty()) {
                return MediatorResult.Error(ApiRequestException(apiErrors))
            }

            // Delete and insert share one transaction, so readers never see the emptied table
            // between them.
            database.withTransaction {
                if (loadType == LoadType.REFRESH) {
                    liveEventsDao.deleteAll()
                }

                val liveEventEntityList =
                    buildLiveEventEntityList(apiResponseModule.rooms ?: emptyList())
                liveEventsDao.insertAll(liveEventEntityList)
            }

            // The offset advances by the requested limit, not by the rows returned or the rows
            // kept after filtering.
            offset += limit
            updateTotal(loadType, apiResponseModule.pagination)
            MediatorResult.Success(
                endOfPaginationReached = hasNoMoreData()
            )
        } catch (exception: Throwable) {
            MediatorResult.Error(exception)
        }
    }

    /**
     * If the refresh response carried no total, total stays 0 and paging ends after the first
     * page.
     */
    private fun hasNoMoreData(): Boolean =
        offset >= total

    /**
     * Rooms with a null or empty id are dropped, since the id becomes the entity's id.
     */
    private fun buildLiveEventEntityList(liveRooms: List<ECLiveRoom>): List<MyLiveEventEntity> =
        liveRooms.asSequence()
            .filterNot { it.id.isNullOrEmpty() }
            .map { MyLiveEventEntity(id = it.id.orEmpty(), liveRoom = it) }
            .toList()

    /**
     * Only a refresh updates the total and fires the callback. A null pagination or resultsTotal
     * leaves total at 0 and skips the callback.
     */
    private fun updateTotal(loadType: LoadType, pagination: ECPagination?) {
        when {
            (loadType != LoadType.REFRESH) -> return
            (pagination?.resultsTotal != null) -> {
                total = pagination.resultsTotal
                onTotalCountUpdatedCallback(total)
            }
        }
    }

}
