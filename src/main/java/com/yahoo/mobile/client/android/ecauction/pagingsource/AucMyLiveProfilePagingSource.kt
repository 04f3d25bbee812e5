/*
 * Pages a host's live-room history for a profile screen and emits a header item followed by room
 * items. load treats key 1 as the initial page, which fetches the host profile, reports through
 * the callback whether the newest room is on air and prepends a header. Later keys only fetch more
 * rooms. The offset and total-count fields are mutable state shared by every page, so pages must
 * be loaded in order on the same instance; the page key only tells the first page apart from the
 * rest.
 */
package com.yahoo.mobile.client.android.ecauction.pagingsource

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRooms
import com.yahoo.mobile.client.android.ecauction.models.ECPagination
import com.yahoo.mobile.client.android.ecauction.models.repositories.LiveRepository
import com.yahoo.mobile.client.android.ecauction.models.uimodel.LiveProfileUiModel
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils

/**
 * PagingSource implementation for loading my live profile data with pagination.
 *
 * This class handles loading live room data in pages.
 *
 * @param hostEcid The eCID of the live room host.
 * @param liveRepository Repository for accessing live data.
 * @param isLiveCallback A callback that is invoked with whether the host is currently live when the first page is loaded.
 */
class AucMyLiveProfilePagingSource(
    private val hostEcid: String,
    private val liveRepository: LiveRepository = LiveRepository(),
    private val isLiveCallback: (Boolean) -> Unit,
) : PagingSource<Int, LiveProfileUiModel>() {
    companion object {
        private const val TAG = "MyLiveProfilePagingSource"
    }

    /**
     * Lazy, so it is computed once, on first use, and every page queries the same upper bound;
     * rooms that begin later cannot shift the offsets between pages.
     */
    private val beginTsTo by lazy {
        ECSuperTimeUtils.getIsoInstantStringFromEpochSecond(ECSuperTimeUtils.getCurrentTime())
    }

    /**
     * Set only on the initial load, when the first returned room is live, and never cleared
     * afterwards.
     */
    private var onAirLiveRoom: ECLiveRoom? = null
    /**
     * Advances by the requested loadSize after each successful room fetch, even when fewer rooms
     * come back.
     */
    private var offset = 0
    private var totalLiveRooms = 0

    /**
     * Returning null makes a refresh start again from key 1.
     */
    override fun getRefreshKey(state: PagingState<Int, LiveProfileUiModel>): Int? {
        // We start at page 1
        return null
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, LiveProfileUiModel> {
        return try {
            // The key only selects initial or later loading; the server offset comes from the
            // offset field.
            val key = params.key ?: 1
            val loadSize = params.loadSize

            val items = if (key == 1) {
                // Initial load
                loadInitial(loadSize)
            } else {
                // Subsequent loads
                loadRange(loadSize)
            }

            // Example: loadSize 20 and resultsTotal 45 give offsets 20, 40 and 60, so the third
            // page ends paging. If the initial room fetch fails, 0 >= 0 also ends it.
            val nextKey = if (hasNoMoreRequiredData()) null else key + 1

            LoadResult.Page(
                data = items,
                prevKey = null,
                nextKey = nextKey
            )
        } catch (e: Throwable) {
            // Only failures that escape the helpers arrive here, such as a failing host-profile
            // request; failed room fetches are already turned into empty lists.
            LoadResult.Error(e)
        }
    }

    private suspend fun loadInitial(loadSize: Int): List<LiveProfileUiModel> {
        val hostProfile = liveRepository.getLiveHostProfile(getHostId())
        // A failed room fetch leaves offset and total unchanged and yields the empty-events
        // layout, not an error.
        val liveRooms = runCatching { loadLiveRooms(offset, loadSize) }.getOrNull()

        // The first offset is 0, so we can move to the next offset after the initial load.
        liveRooms?.also {
            checkOnAirLiveRoom(it)
            updatePagination(loadSize, it.pagination)
        }

        val roomItems = liveRooms?.rooms?.map {
            LiveProfileUiModel.Room(it)
        } ?: emptyList()

        return when {
            // The header is always emitted; EmptyLiveEvents stands in for the room list when none
            // came back.
            roomItems.isEmpty() -> {
                listOf(
                    LiveProfileUiModel.Header(hostProfile, onAirLiveRoom),
                    LiveProfileUiModel.EmptyLiveEvents,
                )
            }
            else -> {
                listOf(LiveProfileUiModel.Header(hostProfile, onAirLiveRoom)) + roomItems
            }
        }
    }

    private suspend fun loadRange(loadSize: Int): List<LiveProfileUiModel> {
        val liveRooms = runCatching { loadLiveRooms(offset, loadSize) }.getOrNull()
        liveRooms?.also {
            updatePagination(loadSize, it.pagination)
        }
        return liveRooms?.rooms?.map { LiveProfileUiModel.Room(it) } ?: emptyList()
    }

    private suspend fun loadLiveRooms(offset: Int, limit: Int): ECLiveRooms {
        // Starting from epoch second 0 covers every room that begins before beginTsTo.
        return liveRepository.getLiveRooms(
            hostId = getHostId(),
            beginTsFrom = ECSuperTimeUtils.getIsoInstantStringFromEpochSecond(0),
            beginTsTo = beginTsTo,
            offset = offset,
            limit = limit,
            type = "studio",
            sortBy = "beginTs"
        )
    }

    private fun checkOnAirLiveRoom(liveRooms: ECLiveRooms) {
        // The callback fires exactly once per call and gets false when the room list is null or
        // empty.
        liveRooms.rooms?.firstOrNull()?.also { liveRoom ->
            if (liveRoom.status == "live") {
                onAirLiveRoom = liveRoom
                isLiveCallback(true)
            } else {
                isLiveCallback(false)
            }
        } ?: isLiveCallback(false)
    }

    private fun updatePagination(loadSize: Int, pagination: ECPagination?) {
        offset += loadSize
        pagination?.also {
            // A missing resultsTotal counts as 0, which ends paging at the next check.
            totalLiveRooms = it.resultsTotal ?: 0
        }
    }

    private fun hasNoMoreRequiredData(): Boolean = offset >= totalLiveRooms

    /**
     * The current user's own ID is sent as "me" instead of the raw ID.
     */
    private fun getHostId(): String = if (AucAccountManager.getInstance().isCurrentUser(hostEcid)) {
        "me"
    } else {
        hostEcid
    }
}
