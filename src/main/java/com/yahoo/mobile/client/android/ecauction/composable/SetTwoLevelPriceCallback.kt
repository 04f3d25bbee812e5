/*
 * Turns a price edit on one primary and secondary spec pair into a nullable-Int callback that
 * stores it and refreshes the two-level state.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostSpecEditorFragmentViewModel

internal class SetTwoLevelPriceCallback(
    private val viewModel: AucPostSpecEditorFragmentViewModel,
    private val primarySpecValue: String,
    private val secondarySpecValue: String,
    private val primarySpecValues: List<String>,
    private val secondarySpecValues: List<String>
) : (Int?) -> Unit {
    override fun invoke(price: Int?) {
        viewModel.setPrice(primarySpecValue, secondarySpecValue, price)
        // Both value lists are passed because readiness is checked across every pair of spec
        // values.
        viewModel.checkIfTableReadyToPublish(primarySpecValues, secondarySpecValues)
        viewModel.refreshInitTwoLevelMap()
    }
}
