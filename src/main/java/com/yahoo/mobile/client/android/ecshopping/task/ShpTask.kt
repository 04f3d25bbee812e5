/*
 * Contract for a loadable task whose paging hooks default to off, so one-shot tasks need only
 * implement load.
 */
package com.yahoo.mobile.client.android.ecshopping.task

interface ShpTask<T> {
    fun hasLoadMore(): Boolean = false

    fun isLoadMoreEnabled(): Boolean = false

    suspend fun load(): T

    fun loadMore(): ShpTask<T> = this

    fun resetLoadMore() {}
}
