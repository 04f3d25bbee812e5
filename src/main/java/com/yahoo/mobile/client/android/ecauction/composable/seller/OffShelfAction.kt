/*
 * Starts taking one listing off shelf: it marks the item's id pending in the view model, hands the
 * view model success, failure and error handlers all bound to this same item and view model, then
 * sets the dialog state false.
 */
package com.yahoo.mobile.client.android.ecauction.composable.seller

import androidx.compose.runtime.MutableState

import com.yahoo.mobile.client.android.ecauction.error.AucShelveItemError
import com.yahoo.mobile.client.android.ecauction.models.AucSellerListingItem
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostedItemListTabPageViewModel

internal class OffShelfAction(
    private val viewModel: AucPostedItemListTabPageViewModel,
    private val item: AucSellerListingItem,
    private val position: Int,
    private val onFailed: (Throwable) -> Unit,
    private val onShelveItemError: (AucShelveItemError) -> Unit,
    private val showOffShelfDialogState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Marked before the request is handed over; the error handler removes this mark again.
        viewModel.addPendingOperation(item.id)
        viewModel.offShelfListing(
            position,
            item,
            OffShelfSuccessAction(item, viewModel),
            OffShelfFailureAction(viewModel, onFailed, item),
            OffShelfErrorHandler(viewModel, onShelveItemError, item)
        )
        // Runs only after offShelfListing returns normally.
        showOffShelfDialogState.value = false
    }
}
