/*
 * Renders a two-choice shipping-type picker, in-store or pre-order, and reports the chosen
 * ShipmentDateType upward. ShippingTypeSelectionGroup keeps the current choice as a title string
 * and passes it, with each option's own title, to ShippingTypeOption, which forwards everything to
 * RadioOption. Each option's callback first updates that local string, then calls
 * onShipmentDateTypeChange with its own fixed enum value.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.ecauction.core.R

/**
 * The same modifier and enabled flag go to both options rather than to a wrapping container.
 */
@Composable
fun ShippingTypeSelectionGroup(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shipmentDateType: ShipmentDateType,
    onShipmentDateTypeChange: (ShipmentDateType) -> Unit,
) {
    // The initial selection is the title of the given type; later selections are kept locally.
    val initialShippingType = stringResource(shipmentDateType.titleResId)
    // remember is keyed on that title, so a later shipmentDateType from the caller resets the
    // selection. The selection is held as the localized title string, not as the enum.
    var selectedShippingType by remember(initialShippingType) { mutableStateOf(initialShippingType) }
    // Only the in-store option gets a description, and both options read the same
    // selectedShippingType.
    ShippingTypeOption(
        modifier = modifier,
        enabled = enabled,
        option = stringResource(id = ShipmentDateType.IN_STORE.titleResId),
        description = stringResource(id = R.string.auc_in_store_option_description),
        selectedOption = selectedShippingType,
        onOptionSelected = {
            selectedShippingType = it
            onShipmentDateTypeChange(ShipmentDateType.IN_STORE)
        },
    )
    // Fixed 12dp gap between the two options; it does not take the caller's modifier.
    Spacer(modifier = Modifier.height(12.dp))
    // No description is passed here, so ShippingTypeOption's default of null reaches RadioOption.
    ShippingTypeOption(
        modifier = modifier,
        enabled = enabled,
        option = stringResource(id = ShipmentDateType.PRE_ORDER.titleResId),
        selectedOption = selectedShippingType,
        onOptionSelected = {
            selectedShippingType = it
            onShipmentDateTypeChange(ShipmentDateType.PRE_ORDER)
        },
    )
}

/**
 * Renames enabled to isEnabled and passes every other argument to RadioOption unchanged.
 */
@Composable
private fun ShippingTypeOption(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    option: String,
    description: String? = null,
    selectedOption: String,
    onOptionSelected: (String) -> Unit,
) {
    RadioOption(
        modifier = modifier,
        isEnabled = enabled,
        description = description,
        option = option,
        selectedOption = selectedOption,
        onOptionSelected = onOptionSelected
    )
}
