/*
 * Callable with no arguments that sets the view model's operated item to null and sets the
 * off-shelf dialog state to false, hiding the dialog.
 */
package com.yahoo.mobile.client.android.ecauction.composable.seller

import androidx.compose.runtime.MutableState

import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostedItemListTabPageViewModel

internal class ClearOperatedItemAndHideDialog(
    private val viewModel: AucPostedItemListTabPageViewModel,
    private val showOffShelfDialogState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        viewModel.operatedItemData = null
        showOffShelfDialogState.value = false
    }
}
