package com.yahoo.mobile.client.android.ecauction.composable

import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostSpecEditorFragmentViewModel

/**
 * Price edit of one two-level row: stores the price, then rechecks the table and refreshes the
 * map, in the same order as the row's amount edit.
 */
internal class TwoLevelSpecPriceAmountsLambda1(
    private val viewModel: AucPostSpecEditorFragmentViewModel,
    private val primarySpecValue: String,
    private val secondarySpecValue: String,
    private val primarySpecValues: List<String>,
    private val secondarySpecValues: List<String>,
) : (Int?) -> Unit {
    override fun invoke(newValue: Int?) {
        viewModel.setPrice(primarySpecValue, secondarySpecValue, newValue)
        viewModel.checkIfTableReadyToPublish(
            primarySpecValues,
            secondarySpecValues
        )
        viewModel.refreshInitTwoLevelMap()
    }
}
