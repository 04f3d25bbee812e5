/*
 * Cleans up after a shelve attempt that ended in a shelve-specific error: it clears the operated
 * item, reports the error, then drops the listing's pending operation.
 */
package com.yahoo.mobile.client.android.ecauction.composable.seller

import com.yahoo.mobile.client.android.ecauction.error.AucShelveItemError
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostedItemListTabPageViewModel

private fun shelveError(
    e: AucShelveItemError,
    viewModel: AucPostedItemListTabPageViewModel,
    onShelveItemError: (AucShelveItemError) -> Unit,
    listingId: String
) {
    viewModel.operatedItemData = null
    onShelveItemError(e)
    viewModel.removePendingOperation(listingId)
}
