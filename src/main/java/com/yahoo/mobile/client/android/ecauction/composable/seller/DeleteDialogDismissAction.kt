/*
 * Hides the delete dialog and leaves the view model's marked item set, unlike the cancel action.
 */
package com.yahoo.mobile.client.android.ecauction.composable.seller

import androidx.compose.runtime.MutableState

internal class DeleteDialogDismissAction(
    private val showDeleteDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showDeleteDialog.value = false
    }
}
