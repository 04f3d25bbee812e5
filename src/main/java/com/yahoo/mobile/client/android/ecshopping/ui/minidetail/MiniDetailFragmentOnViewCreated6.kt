/*
 * Forwards each PagingData it receives to the paging adapter, tied to the fragment's view
 * lifecycle.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail

import androidx.paging.PagingData

import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.adapter.ViewViewPagingAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.uimodel.MiniDetailUiModel

private class MiniDetailFragmentOnViewCreated6(
    private val viewViewPagingAdapter: ViewViewPagingAdapter,
    private val fragment: MiniDetailFragment,
) : (PagingData<MiniDetailUiModel>) -> Unit {

    override fun invoke(data: PagingData<MiniDetailUiModel>) {
        // Reading viewLifecycleOwner requires the fragment's view to exist at the time of the
        // call.
        viewViewPagingAdapter.submitData(fragment.viewLifecycleOwner.lifecycle, data)
    }
}
