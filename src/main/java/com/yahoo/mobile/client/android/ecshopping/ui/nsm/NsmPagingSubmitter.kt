/*
 * Forwards each PagingData value it receives to the fragment's list paging adapter.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.nsm

import androidx.paging.PagingData

import com.yahoo.mobile.client.android.ecshopping.adapters.NSMListPagingAdapter

class NsmPagingSubmitter(private val fragment: ECNSMFragment):
    suspend (PagingData<NSMListPagingAdapter.NSMLists>) -> Unit {

    override suspend fun invoke(value: PagingData<NSMListPagingAdapter.NSMLists>) {
        // submitData is a suspending call, so this must run inside a coroutine such as the one
        // NsmLatestCollector starts.
        fragment.nsmListPagingAdapter.submitData(value)
    }
}
