/*
 * Passes each page of discovery stream data to the adapter, bound to the fragment's view
 * lifecycle.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import com.yahoo.mobile.client.android.ecstore.models.StoDiscoveryStreamItem
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoDiscoveryStreamAdapter
import androidx.paging.PagingData

private class StoDiscoveryPagingSubmitter(
        private val itemAdapter : StoDiscoveryStreamAdapter,
        private val fragment : StoDiscoveryTabFragment
) : Function1<PagingData<StoDiscoveryStreamItem>, Unit> {

    override fun invoke(data: PagingData<StoDiscoveryStreamItem>) {
        // viewLifecycleOwner throws while the fragment has no view, so this must only run while
        // the view exists.
        itemAdapter.submitData(fragment.viewLifecycleOwner.lifecycle, data)
    }
}
