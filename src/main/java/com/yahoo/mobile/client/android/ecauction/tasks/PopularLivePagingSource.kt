/*
 * Pages popular live rooms for one category, first listing rooms with status "live" and then, once
 * those run out, rooms with status "finished". The page key only counts pages. The status and
 * offset sent to the repository live in this instance and are advanced by a callback after each
 * fetch, so loads must run in order on one instance.
 */
package com.yahoo.mobile.client.android.ecauction.tasks

import androidx.annotation.IntRange
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRooms
import com.yahoo.mobile.client.android.ecauction.models.repositories.LiveRepository

class PopularLivePagingSource(
    private val categoryId: Int,
    private val liveRepository: LiveRepository = LiveRepository()
) : PagingSource<Int, ECLiveRoom>() {

    /**
     * Switched once to "finished" by updateQueryParams and never switched back within this
     * instance.
     */
    private var requestLiveRoomStatus: String = "live"
    private var offset: Int = 0

    /**
     * Null makes a refresh start again from key 1, while offset and status keep whatever values
     * earlier loads left.
     */
    override fun getRefreshKey(state: PagingState<Int, ECLiveRoom>): Int? {
        return null
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ECLiveRoom> {
        return try {
            val page = params.key ?: 1
            val loadSize = params.loadSize

            var nextKey: Int? = null
            var liveRoomsResponse = fetchLiveRooms(requestLiveRoomStatus, offset, categoryId) { status, totalItemCount, prevOffset ->
                updateQueryParams(prevOffset, status, totalItemCount, loadSize)
                // Example with loadSize 20 and 30 live rooms: page 1 moves offset to 20 and gives
                // nextKey 2. Page 2 exhausts the live list, switches to finished at offset 0, and
                // still gives nextKey 3.
                nextKey = if (hasNoMoreData(prevOffset, status, totalItemCount, loadSize)) {
                    null
                } else {
                    page.plus(1)
                }
            }
            // First page came back empty: load again with the updated status and offset
            if (page == 1 && liveRoomsResponse.rooms.isNullOrEmpty()) {
                // Runs at most once per load. If the live list had no rooms, the callback above
                // already switched to finished, so this fetches the first finished page and sets
                // nextKey to page 2.
                liveRoomsResponse = fetchLiveRooms(requestLiveRoomStatus, offset, categoryId) { status, totalItemCount, prevOffset ->
                    updateQueryParams(prevOffset, status, totalItemCount, loadSize)
                    nextKey = if (hasNoMoreData(prevOffset, status, totalItemCount, loadSize)) {
                        null
                    } else {
                        2
                    }
                }
            }

            LoadResult.Page(
                data = liveRoomsResponse.rooms.orEmpty(),
                prevKey = null,
                nextKey = nextKey
            )
        } catch (e: Throwable) {
            LoadResult.Error(e)
        }
    }

    private suspend fun fetchLiveRooms(
        status: String,
        @IntRange(from = 0) prevOffset: Int,
        categoryId: Int = 0,
        onDataLoaded: ((status: String, totalItemCount: Int, prevOffset: Int) -> Unit),
    ): ECLiveRooms {
        val response = liveRepository.getLiveRooms(status = status, offset = prevOffset, liveCategoryId = categoryId)
        onDataLoaded.invoke(status, response.pagination?.resultsTotal ?: 0, prevOffset)
        return response
    }

    /**
     * Runs before hasNoMoreData, which checks the prevOffset passed in rather than the updated
     * field. Once finished results are exhausted, the offset is left unchanged.
     */
    private fun updateQueryParams(prevOffset: Int, pervStatus: String, totalItemCount: Int, loadSize: Int) {
        if (prevOffset.plus(loadSize) >= totalItemCount) {
            if (pervStatus == "live") {
                requestLiveRoomStatus = "finished"
                this.offset = 0
            }
        } else {
            this.offset += loadSize
        }
    }

    private fun hasNoMoreData(
        offset: Int,
        requestLiveRoomStatus: String,
        totalItemCount: Int,
        loadSize: Int,
    ): Boolean {
        // A live list is never treated as the last one, since finished rooms follow it.
        return requestLiveRoomStatus != "live" &&
            offset.plus(loadSize) >= totalItemCount
    }

    companion object {
        private const val TAG = "PopularLivePagingSource"
    }

}
