/*
 * Shows two pre-order shipment options, an estimated ship date or a number of days after the order
 * is established, and reports every change back through callbacks. The caller owns the date type,
 * the date, the day count and the error messages. A remembered title string tracks which radio
 * option looks selected. Each option's select handler updates that string first and then reports
 * the matching PreOrderShipmentDateType.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import com.jakewharton.threetenabp.AndroidThreeTen
import com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting.preview.PreOrderShipmentDataSelectionGroupPreviewParameterProvider
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import org.threeten.bp.Duration
import org.threeten.bp.Instant

/**
 * Each input field is editable only while preOrderShipmentDateType names its option, not while it
 * merely looks selected. If the caller ignores onPreOrderShipmentDateTypeChange, the radio moves
 * but the fields stay locked until the parent passes the new type.
 */
@Composable
fun PreOrderShipmentDataSelectionGroup(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    preOrderShipmentDateType: PreOrderShipmentDateType,
    onPreOrderShipmentDateTypeChange: (PreOrderShipmentDateType) -> Unit,
    estimatedInstant: Instant?,
    onEstimatedInstantChange: (Instant) -> Unit,
    minEstimatedInstant: Instant,
    maxEstimatedInstant: Instant,
    afterDays: String,
    onAfterDaysChange: (String) -> Unit,
    estimatedDateErrorMessage: String?,
    afterDaysErrorMessage: String?,
) {
    // The initially selected option is the title of the given date type
    val initialOption = stringResource(preOrderShipmentDateType.titleResId)
    // remember is keyed on that title, so a later change to preOrderShipmentDateType resets it; the
    // two option callbacks below also update it.
    val selectedOption = remember(initialOption) { mutableStateOf(initialOption) }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    )
    {
        val isEstimatedDateSelected = preOrderShipmentDateType == PreOrderShipmentDateType.ESTIMATED_DATE
        // This title comes from the same titleResId lookup as initialOption, so it equals
        // selectedOption.value exactly when ESTIMATED_DATE was the initial type or was picked
        // last.
        val estimateShipmentDateOption = stringResource(PreOrderShipmentDateType.ESTIMATED_DATE.titleResId)
        // The caller's modifier goes to each option row rather than to the Column, so any size or
        // padding it sets is applied twice, once per row.
        EstimatedShipmentDateOption(modifier = modifier,
            enabled = enabled,
            editable = isEstimatedDateSelected,
            option = estimateShipmentDateOption,
            selectedOption = selectedOption.value,
            onOptionSelected = {
                selectedOption.value = it
                onPreOrderShipmentDateTypeChange.invoke(PreOrderShipmentDateType.ESTIMATED_DATE)
            },
            instant = estimatedInstant,
            onInstantChange = onEstimatedInstantChange,
            minInstant = minEstimatedInstant,
            maxInstant = maxEstimatedInstant,
            errorMessage = estimatedDateErrorMessage,
        )

        Spacer(modifier = Modifier.height(12.dp))

        val isAfterDaysSelected = preOrderShipmentDateType == PreOrderShipmentDateType.AFTER_ORDER_ESTABLISHED
        val afterDaysOption = stringResource(PreOrderShipmentDateType.AFTER_ORDER_ESTABLISHED.titleResId)
        // As with the date option, the handler sets the local selection before notifying the
        // caller, so the visual choice changes immediately.
        ShippingAfterOrderEstablishedOption(modifier = modifier,
            enabled = enabled,
            editable = isAfterDaysSelected,
            errorMessage = afterDaysErrorMessage,
            option = afterDaysOption,
            selectedOption = selectedOption.value,
            onOptionSelected = {
                selectedOption.value = it
                onPreOrderShipmentDateTypeChange.invoke(PreOrderShipmentDateType.AFTER_ORDER_ESTABLISHED)
            },
            afterDays = afterDays,
            onAfterDaysChange = onAfterDaysChange,
        )
    }
}

@Preview(showBackground = true)
@Composable
fun PreOrderShipmentDataSelectionGroupPreview(
    @PreviewParameter(PreOrderShipmentDataSelectionGroupPreviewParameterProvider::class) data: PreOrderShipmentDataSelectionGroupPreviewParameterProvider.Data,
) {
    // ThreeTenABP must be initialised with a Context before org.threeten.bp types are used, and
    // the preview has no Application to do this.
    AndroidThreeTen.init(LocalContext.current)

    val now = Instant.now()
    // The allowed window is from 4 to 60 days after now. For example, if now is the 1st of a
    // month, the earliest allowed date is the 5th.
    val minEstimatedInstant = now.plus(Duration.ofDays(4))
    val maxEstimatedInstant = now.plus(Duration.ofDays(60))

    AuctionTheme {
        // estimatedInstant starts at the minimum, so the date option shows the earliest allowed
        // date. All callbacks do nothing, so in the preview a click changes only the remembered
        // radio selection.
        PreOrderShipmentDataSelectionGroup(
            preOrderShipmentDateType = data.preOrderShipmentDateType,
            enabled = data.enabled,
            estimatedInstant = minEstimatedInstant,
            onPreOrderShipmentDateTypeChange = {},
            onEstimatedInstantChange = {},
            minEstimatedInstant = minEstimatedInstant,
            maxEstimatedInstant = maxEstimatedInstant,
            afterDays = "4",
            onAfterDaysChange = {},
            estimatedDateErrorMessage = null,
            afterDaysErrorMessage = null,
        )
    }
}
