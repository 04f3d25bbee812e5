/*
 * Turns a typed spec-item name into a request to add it to the spec whose index is fixed at
 * construction.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostSpecEditorFragmentViewModel

private class AddSpecValueAction(
    private val viewModel: AucPostSpecEditorFragmentViewModel,
    private val specIndex: Int,
    private val specValueExistedErrorMessage: String,
) : (String) -> Unit {
    override fun invoke(specItemName: String) {
        // A new error action is built on each call and carries the message, so the view model can
        // report a duplicate without knowing its text.
        viewModel.addSpecValueToSpecIfAbsentOrDisabled(
            specItemName,
            specIndex,
            SpecValueExistedErrorAction(
                viewModel = viewModel,
                specValueExistedErrorMessage = specValueExistedErrorMessage,
            ),
        )
    }
}
