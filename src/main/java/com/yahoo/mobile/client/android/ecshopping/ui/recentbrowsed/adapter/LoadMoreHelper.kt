/*
 * Pages by offset: loadMore passes offset and limit to the load action unless a load is pending,
 * and each load must be followed by onLoadEnd to clear that flag and advance the offset.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.recentbrowsed.adapter

import androidx.annotation.IntRange

class LoadMoreHelper(private val limit: Int) {

    private var offset: Int = 0
    private var hasMoreData: Boolean = false
    private var isLoading: Boolean = false

    init {
        reset()
    }

    fun loadMore(loadAction: (PageInfo) -> Unit) {
        if (hasNextPage() && !isLoading) {
            isLoading = true
            loadAction(PageInfo(offset, limit))
        }
    }

    fun onLoadEnd(@IntRange(from = 0) itemCountForPage: Int) {
        offset += this.limit
        isLoading = false
        // Only an empty page ends paging.
        if (itemCountForPage == 0) {
            hasMoreData = false
        }
    }

    fun reset() {
        offset = 0
        hasMoreData = true
        isLoading = false
    }

    fun hasNextPage(): Boolean {
        return hasMoreData
    }
}
