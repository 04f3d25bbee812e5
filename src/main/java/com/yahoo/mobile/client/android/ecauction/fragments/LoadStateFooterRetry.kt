/*
 * Wraps the paging adapter's retry call as a no-argument function value for code that expects a ()
 * -> Unit.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.adapters.AucPopularLivePagingDataAdapter

internal class LoadStateFooterRetry(
    private val pagingDataAdapter: AucPopularLivePagingDataAdapter
) : () -> Unit {
    override fun invoke() {
        pagingDataAdapter.retry()
    }
}
