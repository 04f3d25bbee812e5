/*
 * Resets validation of the spec key fixed at construction on every call; the value key passed in
 * is not used.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostSpecEditorFragmentViewModel

private class ResetSpecValidationAction(
    private val viewModel: AucPostSpecEditorFragmentViewModel,
    private val keySpec: String,
) : (String) -> Unit {
    override fun invoke(valueKey: String) {
        viewModel.resetValidationState(keySpec)
    }
}
