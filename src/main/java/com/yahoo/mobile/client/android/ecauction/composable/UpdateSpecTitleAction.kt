/*
 * Applies an edited spec title to the spec at a fixed index, then resets the validation state
 * stored under the title key.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostSpecEditorFragmentViewModel

private class UpdateSpecTitleAction(
    private val viewModel: AucPostSpecEditorFragmentViewModel,
    private val specIndex: Int,
    private val keyTitle: String,
) : (String) -> Unit {
    override fun invoke(it: String) {
        viewModel.updateSpecTitle(specIndex, it)
        viewModel.resetValidationState(keyTitle)
    }
}
