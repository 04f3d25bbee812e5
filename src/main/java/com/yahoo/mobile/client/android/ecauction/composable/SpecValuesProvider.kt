/*
 * Supplies the current values of the spec at a fixed index, reading the view model's state on each
 * call. An out-of-range index yields null instead of throwing.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import com.yahoo.mobile.client.android.ecauction.models.AucPostDataModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostSpecEditorFragmentViewModel

private class SpecValuesProvider(
    private val viewModel: AucPostSpecEditorFragmentViewModel,
    private val specIndex: Int,
) : () -> List<AucPostDataModel.Product.Spec.Value>? {
    override fun invoke(): List<AucPostDataModel.Product.Spec.Value>? =
        viewModel.specsState.getOrNull(specIndex)?.values
}
