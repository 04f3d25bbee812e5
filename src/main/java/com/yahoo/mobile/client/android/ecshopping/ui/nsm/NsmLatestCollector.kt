/*
 * Collects a flow of paging data inside a coroutine scope and hands each snapshot to the
 * fragment's list paging adapter through NsmPagingSubmitter.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.nsm

import androidx.paging.PagingData

import com.yahoo.mobile.client.android.ecshopping.adapters.NSMListPagingAdapter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

class NsmLatestCollector(
        private val flow: Flow<PagingData<NSMListPagingAdapter.NSMLists>>,
        private val fragment: ECNSMFragment
    ): suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // collectLatest cancels the handling of an older PagingData once a newer one arrives, so
        // only the latest snapshot keeps being submitted.
        flow.collectLatest(NsmPagingSubmitter(fragment))
    }
}
