/*
 * Success callback for taking an item off the shelf. It marks the item as closed and ends its
 * pending operation.
 */
package com.yahoo.mobile.client.android.ecauction.composable.seller

import com.yahoo.mobile.client.android.ecauction.models.AucListingItemStatus
import com.yahoo.mobile.client.android.ecauction.models.AucSellerListingItem
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostedItemListTabPageViewModel

internal class OffShelfSuccessAction(
    private val item: AucSellerListingItem,
    private val viewModel: AucPostedItemListTabPageViewModel
) : suspend (Int) -> Unit {
    /**
     * The response number is ignored. The status is written on the item object itself, so any
     * holder of that same instance sees CLOSE. Unlike the failure path, this leaves
     * operatedItemData set.
     */
    override suspend fun invoke(shelveItemResponse: Int) {
        item.status = AucListingItemStatus.CLOSE
        viewModel.removePendingOperation(item.id)
    }
}
