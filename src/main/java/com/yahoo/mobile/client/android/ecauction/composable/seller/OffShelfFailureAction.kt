/*
 * Failure callback for taking an item off the shelf. It clears the marked item, reports the error
 * to the caller, and then removes the item's id from the pending operations.
 */
package com.yahoo.mobile.client.android.ecauction.composable.seller

import com.yahoo.mobile.client.android.ecauction.models.AucSellerListingItem
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostedItemListTabPageViewModel

internal class OffShelfFailureAction(
    private val viewModel: AucPostedItemListTabPageViewModel,
    private val onFailed: (Throwable) -> Unit,
    private val item: AucSellerListingItem
) : suspend (Throwable) -> Unit {
    /**
     * As a suspend function, it can only be called from a coroutine or from another suspend
     * function.
     */
    override suspend fun invoke(throwable: Throwable) {
        viewModel.operatedItemData = null
        onFailed(throwable)
        viewModel.removePendingOperation(item.id)
    }
}
