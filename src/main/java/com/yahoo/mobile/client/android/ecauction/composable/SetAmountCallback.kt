/*
 * Turns an amount edit on one primary spec row into a nullable-Int callback that stores it and
 * refreshes the one-level state.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostSpecEditorFragmentViewModel

internal class SetAmountCallback(
    private val viewModel: AucPostSpecEditorFragmentViewModel,
    private val primarySpecValue: String,
    private val primarySpecValues: List<String>
) : (Int?) -> Unit {
    override fun invoke(amount: Int?) {
        viewModel.setAmount(primarySpecValue, amount)
        // The secondary list is empty because this table has only one spec level.
        viewModel.checkIfTableReadyToPublish(primarySpecValues, emptyList())
        viewModel.refreshInitOneLevelMap()
    }
}
