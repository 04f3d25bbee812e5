/*
 * Suspending handler for a shelve-item error on one listing: it clears the view model's operated
 * item, passes the error to the given callback, then removes the item's pending mark.
 */
package com.yahoo.mobile.client.android.ecauction.composable.seller

import com.yahoo.mobile.client.android.ecauction.error.AucShelveItemError
import com.yahoo.mobile.client.android.ecauction.models.AucSellerListingItem
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostedItemListTabPageViewModel

internal class OffShelfErrorHandler(
    private val viewModel: AucPostedItemListTabPageViewModel,
    private val onShelveItemError: (AucShelveItemError) -> Unit,
    private val item: AucSellerListingItem
) : suspend (AucShelveItemError) -> Unit {
    override suspend fun invoke(e: AucShelveItemError) {
        viewModel.operatedItemData = null
        onShelveItemError(e)
        // Done last, so the item is still pending while the callback runs.
        viewModel.removePendingOperation(item.id)
    }
}
