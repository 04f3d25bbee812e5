/*
 * Loads, removes and clears the user's recently browsed items through the shared API client's
 * prism service, sending the account's full cookies with each call. Each method returns a cold
 * flow, so the request runs on the IO dispatcher only when collected. Failures are turned into an
 * empty list or false instead of errors.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.recentbrowsed.repository

import androidx.annotation.IntRange
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpRecentBrowsedList
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

class ShpRecentBrowsedRepository {

    /**
     * Requests the first page: offset 0 with QUERY_LIMIT, 30 items.
     */
    fun getBrowsedHistory(): Flow<ShpRecentBrowsedList> {
        return getBrowsedHistory(0, QUERY_LIMIT)
    }

    fun getBrowsedHistory(
        @IntRange(from = 0) offset: Int,
        limit: Int
    ): Flow<ShpRecentBrowsedList> {
        // Because catch sits after flowOn, a failure while reading cookies or calling the service
        // emits EMPTY. The filter then drops any list whose isAvailable is false, so the collector
        // may receive nothing.
        return flow {
            val prismService = ShpShoppingApiClient.instance.prismService
            val fullCookies = ShpAccountManager.instance.getFullCookies()
            emit(prismService.getBrowseHistory(fullCookies, offset, limit))
        }
            .flowOn(Dispatchers.IO)
            .catch { emit(ShpRecentBrowsedList.EMPTY) }
            .filter { it.isAvailable() }
            .map {
                // Drop items that are no longer available
                it.items.removeAll { item -> item.isAvailable().not() }
                // removeAll changes the received list in place, so items must be a mutable
                // collection; the same object is passed on.
                it
            }
    }

    /**
     * The pid, which may be null, is passed unchanged to the service.
     */
    fun removeHistory(pid: String?): Flow<Boolean> {
        // map runs before catch, so an exception thrown while reading isSuccessful also yields
        // false.
        return flow {
            val prismService = ShpShoppingApiClient.instance.prismService
            val fullCookies = ShpAccountManager.instance.getFullCookies()
            emit(prismService.removeBrowseHistory(fullCookies, pid))
        }
            .flowOn(Dispatchers.IO)
            .map { it.isSuccessful }
            .catch { emit(false) }
    }

    fun clearHistory(): Flow<Boolean> {
        return flow {
            val prismService = ShpShoppingApiClient.instance.prismService
            val fullCookies = ShpAccountManager.instance.getFullCookies()
            emit(prismService.clearBrowseHistory(fullCookies))
        }
            .flowOn(Dispatchers.IO)
            .map { it.isSuccessful }
            .catch { emit(false) }
    }

    companion object {
        const val QUERY_LIMIT = 30
    }
}
