/*
 * Sends a fixed error message through the view model's error event when called; it serves as the
 * duplicate-value callback when spec values are added.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostSpecEditorFragmentViewModel

internal class SpecValueExistedErrorAction(
    private val viewModel: AucPostSpecEditorFragmentViewModel,
    private val specValueExistedErrorMessage: String,
) : () -> Unit {
    override fun invoke() {
        viewModel.sendErrorMessageEvent(specValueExistedErrorMessage)
    }
}
