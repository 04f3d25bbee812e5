/*
 * Runs when the user confirms deletion. It deletes the item the view model has marked and keeps
 * the item's id in the pending operations until the delete call reports a result.
 */
package com.yahoo.mobile.client.android.ecauction.composable.seller

import androidx.compose.runtime.MutableState

import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostedItemListTabPageViewModel

internal class DeleteConfirmAction(
    private val viewModel: AucPostedItemListTabPageViewModel,
    private val onFailed: (Throwable) -> Unit,
    private val showDeleteDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // If no item is marked, nothing is deleted and only the dialog closes. The marked pair
        // splits into the list index and the item.
        viewModel.operatedItemData?.let { (index, item) ->
            viewModel.addPendingOperation(item.id)
            viewModel.deletePostedListing(index, item, {
                viewModel.removePendingOperation(item.id)
                // On success, the id leaves the pending list and is added to deletedItemList.
                viewModel.deletedItemList.add(item.id)
            }, { throwable ->
                viewModel.removePendingOperation(item.id)
                viewModel.operatedItemData = null
                onFailed(throwable)
            })
        }
        // The dialog closes on both paths.
        showDeleteDialog.value = false
    }
}
