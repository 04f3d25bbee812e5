/*
 * Applies a successful shelve locally: it marks the item as shelved, then clears the operated item
 * and the listing's pending operation.
 */
package com.yahoo.mobile.client.android.ecauction.composable.seller

import com.yahoo.mobile.client.android.ecauction.models.AucListingItemStatus
import com.yahoo.mobile.client.android.ecauction.models.AucSellerListingItem
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostedItemListTabPageViewModel

private fun shelveSucceeded(
    aucListingItem: AucSellerListingItem,
    viewModel: AucPostedItemListTabPageViewModel,
    listingId: String
) {
    // Changes the passed item object in place; the paged list is not reloaded here.
    aucListingItem.status = AucListingItemStatus.SHELVE
    viewModel.operatedItemData = null
    viewModel.removePendingOperation(listingId)
}
