/*
 * Cleans up after a shelve attempt that failed with any Throwable: it clears the operated item,
 * forwards the failure, then removes the listing's pending operation.
 */
package com.yahoo.mobile.client.android.ecauction.composable.seller

import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostedItemListTabPageViewModel

private fun shelveFailed(
    e: Throwable,
    viewModel: AucPostedItemListTabPageViewModel,
    onFailed: (Throwable) -> Unit,
    listingId: String
) {
    viewModel.operatedItemData = null
    onFailed(e)
    viewModel.removePendingOperation(listingId)
}
