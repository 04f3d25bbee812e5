/*
 * Passes each PrismBrowsingListing a flow emits straight to the fragment's
 * showDeleteConfirmDialogLiveDataObserver, in emission order, on the collecting coroutine.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.models.PrismBrowsingListing
import kotlinx.coroutines.flow.FlowCollector

internal class DeleteConfirmCollector(
    private val fragment: AucBrowsingHistoryFragment
) : FlowCollector<PrismBrowsingListing> {

    override suspend fun emit(value: PrismBrowsingListing) {
        fragment.showDeleteConfirmDialogLiveDataObserver.invoke(value)
    }
}
