/*
 * Tracks offset-based paging. loadMore hands out the next offset and limit, and onLoadEnd advances
 * the offset and ends paging after an empty page. reset starts over from the beginning.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.recentbrowsed.adapter

import androidx.annotation.IntRange
import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
class ShpLoadMoreHelper constructor(private val limit: Int) {
    private var offset = 0
    private var isLoading = false
    
    private var hasMoreData = false


    init {
        reset()
    }

    /**
     * With limit 20, successive pages use offsets 0, 20 and 40. A call does nothing while a
     * request is pending or after an empty page.
     */
    fun loadMore(loadAction:(pageInfo: ShpPageInfo) -> Unit) {
        if (!hasMoreData || isLoading) return
        isLoading = true
        loadAction(ShpPageInfo(offset, limit))
    }

    fun hasNextPage() = hasMoreData

    /**
     * The offset advances by the full limit even when fewer results arrive; only a count of zero
     * ends paging.
     */
    fun onLoadEnd(@IntRange(from = 0) resultCount: Int){
        offset += limit
        isLoading = false

        if (0 == resultCount) {
            hasMoreData = false
        }
    }

    fun reset() {
        offset = 0
        hasMoreData = true
        isLoading = false
    }
}
