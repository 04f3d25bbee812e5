/*
 * Renders one lazy-list row for a secondary spec value under a fixed primary spec value, seeding
 * its price and amount from the two-level map. Amount edits are stored in the view model, which
 * then rechecks publish readiness across all primary and secondary values and refreshes its
 * initial map. Price edits go to a handler built from the same values.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.yahoo.mobile.client.android.ecauction.models.PriceAmountTable
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostSpecEditorFragmentViewModel

class TwoLevelSpecPriceAmountsItemContent(
    private val items: List<String>,
    private val twoLevelMap: Map<String, Map<String, PriceAmountTable.PriceAmount>>,
    private val primarySpecValue: String,
    private val viewModel: AucPostSpecEditorFragmentViewModel,
    private val primarySpecValues: List<String>,
    private val secondarySpecValues: List<String>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // The item string serves as both the row's name and the inner map key.
        val itemKey = items[index]

        // If the primary or secondary entry is missing, price and amount are both null.
        val priceAmount = twoLevelMap.get(primarySpecValue)?.get(itemKey)
        val price = priceAmount?.price
        val amount = priceAmount?.amount

        SpecPriceAmountRow(
            specName = itemKey,
            initPrice = price,
            initAmount = amount,
            onPriceChanged = TwoLevelSpecPriceAmountsLambda1(
                viewModel,
                primarySpecValue,
                itemKey,
                primarySpecValues,
                secondarySpecValues
            ),
            onAmountChanged = { newValue ->
                viewModel.setAmount(primarySpecValue, itemKey, newValue)
                viewModel.checkIfTableReadyToPublish(
                    primarySpecValues,
                    secondarySpecValues
                )
                viewModel.refreshInitTwoLevelMap()
            }
        )
    }
}
