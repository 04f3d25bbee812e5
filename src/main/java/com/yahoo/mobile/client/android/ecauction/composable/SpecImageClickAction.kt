/*
 * Forwards a tap on a spec image to the view model, passing the clicked value string through
 * unchanged.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostSpecEditorFragmentViewModel

private class SpecImageClickAction(
    private val viewModel: AucPostSpecEditorFragmentViewModel,
) : (String) -> Unit {
    override fun invoke(value: String) {
        viewModel.onSpecImageClick(value)
    }
}
