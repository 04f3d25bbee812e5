/*
 * Forwards each new PagingData of promotion page items to the item adapter, bound to the lifecycle
 * of the promotion details fragment's view rather than the fragment itself.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import androidx.paging.PagingData
import com.yahoo.mobile.client.android.ecstore.models.StoPromotionPageItem
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoPromotionPageItemAdapter

internal class PromotionPagingObserver(private val itemAdapter: StoPromotionPageItemAdapter,
                              private val fragment: StoPromotionDetailsFragment) : (PagingData<StoPromotionPageItem>) -> Unit {
    override fun invoke(updatedPagingData: PagingData<StoPromotionPageItem>) {
        // viewLifecycleOwner throws when the fragment has no view, so this must only run while the
        // view exists.
        itemAdapter.submitData(fragment.viewLifecycleOwner.lifecycle, updatedPagingData)
    }
}
