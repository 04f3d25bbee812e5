/*
 * Loads the user's bid records page by page for Paging, using the repository offset as the key.
 * The first page refreshes the account's id, fixes a start date 180 days back and reports the
 * total count through the callback. Later pages fetch from that same date at the offset the
 * previous page returned, and any failure becomes an error result.
 */
package com.yahoo.mobile.client.android.ecauction.tasks

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.repositories.BidListingsRepository
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId

class BidListingsPagingSource(
    private val repository: BidListingsRepository,
    private val totalCountUpdatedCallback: (Int) -> Unit
) : PagingSource<Int, AucListingItem>() {

    companion object {
        private const val TAG = "BidListingsPagingSource"
    }

    /**
     * Null sends every refresh back to key 0, so the first-page setup runs again.
     */
    override fun getRefreshKey(state: PagingState<Int, AucListingItem>): Int? {
        return null
    }

    // Set on the first page and reused for every following page
    private lateinit var dateStartOff: LocalDate
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, AucListingItem> {
        val key = params.key ?: 0
        val loadSize = params.loadSize
        return try {
            // Key 0 must load first on an instance; otherwise reading dateStartOff throws, and the
            // catch below turns that into an error result.
            if (key == 0) {
                AucAccountManager.getInstance().refreshWssId()
                dateStartOff = LocalDate.now().minusDays(180)
            }
            val startTimeInstant =
                dateStartOff.atStartOfDay(ZoneId.systemDefault()).toInstant()
            val bidRecords = repository.findMyBidRecords(startTimeInstant, key, loadSize)
            if (key == 0) {
                totalCountUpdatedCallback(bidRecords.resultsTotal)
            }
            val nextKey: Int? = bidRecords.nextOffset
            // A null previous key means paging runs forward only; a null nextOffset ends it.
            LoadResult.Page(bidRecords.items.orEmpty(), null, nextKey)
        } catch (ex: Throwable) {
            LoadResult.Error(ex)
        }
    }
}
