/*
 * Removes one value from the spec at a fixed index, passing the value's position for the value and
 * its name for the image.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostSpecEditorFragmentViewModel

private class RemoveSpecValueAction(
    private val viewModel: AucPostSpecEditorFragmentViewModel,
    private val specIndex: Int,
) : (Int, String) -> Unit {
    override fun invoke(
        valueIndex: Int,
        specItemName: String,
    ) {
        viewModel.removeValueFromSpecIfFromScratchOrDisabled(
            specIndex,
            valueIndex,
        )
        // Runs every time, after the value call.
        viewModel.removeImageFromSpec(specIndex, specItemName)
    }
}
