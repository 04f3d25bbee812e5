/*
 * Loads the user's followed live hosts page by page, keeping the next request offset in its own
 * field and using the paging key only to spot the first load. That first load posts the total host
 * count to the given LiveData, and any thrown error becomes LoadResult.Error.
 */
package com.yahoo.mobile.client.android.ecauction.tasks

import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost

/**
 * paging source for favorite live hosts
 */
class FollowedHostsPagingSource(private val totalCountLiveData: MutableLiveData<Int>) :
    PagingSource<Int, ECLiveHost>() {

    companion object {
        private const val TAG = "FollowedHostsPagingSource"
    }

    /**
     * Offset sent with the next request, updated after each successful load.
     */
    private var nextOffset = 0

    override fun getRefreshKey(state: PagingState<Int, ECLiveHost>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ECLiveHost> {
        val key = params.key ?: 1
        return try {
            val favoriteLiveHostsResponse = ApiClient.getFavoriteLiveHosts(nextOffset)
            val pagination = favoriteLiveHostsResponse.pagination
            if (key == 1) {
                if (pagination == null) {
                    // The first response doesn't have pagination, return immediately
                    val hosts = favoriteLiveHostsResponse.hosts ?: emptyList()
                    totalCountLiveData.postValue(hosts.size)
                    return LoadResult.Page(hosts, null, null)
                }
                totalCountLiveData.postValue(pagination.resultsTotal ?: 0)
            }
            // A missing pagination or an offset of 0 ends paging: offset 20 yields next key 20,
            // while offset 0 yields null.
            nextOffset = pagination?.nextOffset ?: 0
            val hosts = favoriteLiveHostsResponse.hosts ?: emptyList()
            LoadResult.Page(hosts, null, nextOffset.takeIf { it != 0 })
        } catch (t: Throwable) {
            LoadResult.Error(t)
        }
    }
}
