/*
 * Hides the off-shelf dialog and changes no view-model state.
 */
package com.yahoo.mobile.client.android.ecauction.composable.seller

import androidx.compose.runtime.MutableState

internal class OffShelfDialogDismissAction(
    private val showOffShelfDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showOffShelfDialog.value = false
    }
}
