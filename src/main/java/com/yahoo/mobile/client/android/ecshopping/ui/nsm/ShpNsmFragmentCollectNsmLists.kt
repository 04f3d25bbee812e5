/*
 * Feeds each PagingData emitted by the flow to the NSM list adapter, suspending while the flow is
 * collected.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.nsm

import androidx.paging.PagingData
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpNSMListPagingAdapter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

/** Collects NSM lists pagination flow. */
internal suspend fun ShpNsmFragment.collectNsmLists(
    flow: Flow<PagingData<ShpNSMListPagingAdapter.NSMLists>>
) {
    // collectLatest cancels an unfinished submit when newer data arrives.
    flow.collectLatest { nsmListPagingAdapter.submitData(it) }
}
