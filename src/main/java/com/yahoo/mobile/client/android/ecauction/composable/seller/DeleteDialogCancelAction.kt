/*
 * Handles the delete dialog's cancel button. It clears the marked item, so a later confirm cannot
 * delete it, and then hides the dialog.
 */
package com.yahoo.mobile.client.android.ecauction.composable.seller

import androidx.compose.runtime.MutableState

import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostedItemListTabPageViewModel

internal class DeleteDialogCancelAction(
    private val viewModel: AucPostedItemListTabPageViewModel,
    private val showDeleteDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        viewModel.operatedItemData = null
        showDeleteDialog.value = false
    }
}
