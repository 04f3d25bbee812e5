/*
 * Runs the batch update callback first, then closes the dialog by setting its open state to false.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.runtime.MutableState

class CategoryBatchUpdateAction(
    private val onBatchUpdateButtonClicked: () -> Unit,
    private val openDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        onBatchUpdateButtonClicked()
        openDialog.value = false
    }
}
