/*
 * Builds one price and amount row from the row's spec name. The row's initial price and amount
 * come from the one-level map, and the row's edits go to the view model through fresh price and
 * amount callbacks.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.yahoo.mobile.client.android.ecauction.models.PriceAmountTable
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostSpecEditorFragmentViewModel
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_marshmallow

/** LazyItemScope wrapper for one price/amount row in the one-level list. */
internal class SpecPriceAmountItem(
    private val items: List<String>,
    private val oneLevelMap: Map<String, PriceAmountTable.PriceAmount>,
    private val viewModel: AucPostSpecEditorFragmentViewModel,
    private val primarySpecValues: List<String>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must be within items, or the lookup throws.
        val item = items[index]
        // A spec name missing from the map gives null here, so the row starts with both its price
        // and its amount empty.
        val priceAmount = oneLevelMap[item]
        SpecPriceAmountRow(
            specName = item,
            initPrice = priceAmount?.price,
            initAmount = priceAmount?.amount,
            onPriceChanged = SetPriceCallback(viewModel, item, primarySpecValues),
            onAmountChanged = SetAmountCallback(viewModel, item, primarySpecValues),
            backgroundColor = if (index % 2 == 0) ecsuper_fuji_marshmallow else Color.White
        )
    }
}
