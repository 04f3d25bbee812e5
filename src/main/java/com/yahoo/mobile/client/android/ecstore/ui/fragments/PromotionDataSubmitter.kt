/*
 * Callback that passes each emitted PagingData of promotion items to the booth main page adapter.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import androidx.paging.PagingData

import com.yahoo.mobile.client.android.ecstore.models.StoBoothPromotionItem
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoBoothMainPageAdapter

/**
 * See [StoBoothMainPageFragment.onViewCreated].
 */
private class PromotionDataSubmitter(
    private val itemAdapter: StoBoothMainPageAdapter,
    private val fragment: StoBoothMainPageFragment
) : (PagingData<StoBoothPromotionItem>) -> Unit {

    override fun invoke(pagingData: PagingData<StoBoothPromotionItem>) {
        // Submission is tied to the view lifecycle, so paging work stops when the view is
        // destroyed. The fragment must have a view when this runs, or viewLifecycleOwner throws.
        itemAdapter.submitData(fragment.viewLifecycleOwner.lifecycle, pagingData)
    }
}
