/*
 * Renders the shipping-date section of the advanced post settings as a titled SettingGroup. The
 * composable holds no state: every value comes from the caller, and every change goes back through
 * a callback for the caller to apply. A shipment-type selector is always shown. The pre-order
 * options appear below it, indented, only when the selected type is PRE_ORDER. A preview function
 * builds a sample estimated-date window and renders one instance for each parameter set from its
 * provider.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import com.jakewharton.threetenabp.AndroidThreeTen
import com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting.preview.ShipmentSettingGroupPreviewParameterProvider
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.ecauction.core.R
import org.threeten.bp.Duration
import org.threeten.bp.Instant

/**
 * Each callback defaults to a no-op, so a caller that only displays values, such as the preview,
 * can leave them out. The same enabled flag is handed to the group and to both child selectors.
 */
@Composable
fun ShipmentSettingGroup(
    enabled: Boolean = true,
    shipmentDateType: ShipmentDateType,
    onShipmentDateTypeChange: (ShipmentDateType) -> Unit = {},
    preOrderShipmentDateType: PreOrderShipmentDateType,
    onPreOrderShipmentDateTypeChange: (PreOrderShipmentDateType) -> Unit = {},
    estimatedInstant: Instant?,
    onEstimatedInstantChange: (Instant) -> Unit = {},
    minEstimatedInstant: Instant,
    maxEstimatedInstant: Instant,
    afterDays: String,
    onAfterDaysChange: (String) -> Unit = {},
    estimatedDateErrorMessage: String? = null,
    afterDaysErrorMessage: String? = null
) {
    SettingGroup(
        enabled = enabled,
        title = stringResource(id = R.string.auc_mainpost_advance_setting_shipping_date_group_title)
    ) {
        ShippingTypeSelectionGroup(
            enabled = enabled,
            shipmentDateType = shipmentDateType,
            onShipmentDateTypeChange = onShipmentDateTypeChange
        )
        // This fixed 20dp gap stays after the selector even when the pre-order block below is
        // hidden.
        Spacer(modifier = Modifier.height(20.dp))
        // For any other shipment type, the pre-order arguments, including the estimated instant,
        // its bounds, the after-days text and both error messages, are accepted but not used.
        if (shipmentDateType == ShipmentDateType.PRE_ORDER) {
            // The 40dp start padding sets the pre-order options visually under the type selector.
            Column(modifier = Modifier.fillMaxWidth().padding(start = 40.dp)) {
                PreOrderShipmentDataSelectionGroup(
                    enabled = enabled,
                    preOrderShipmentDateType = preOrderShipmentDateType,
                    onPreOrderShipmentDateTypeChange = onPreOrderShipmentDateTypeChange,
                    estimatedInstant = estimatedInstant,
                    onEstimatedInstantChange = onEstimatedInstantChange,
                    minEstimatedInstant = minEstimatedInstant,
                    maxEstimatedInstant = maxEstimatedInstant,
                    afterDays = afterDays,
                    onAfterDaysChange = onAfterDaysChange,
                    estimatedDateErrorMessage = estimatedDateErrorMessage,
                    afterDaysErrorMessage = afterDaysErrorMessage,
                )
            }
        }
    }
}

/**
 * The preview composable is rendered once for each Data value the provider yields.
 */
@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF)
@Composable
fun ShipmentSettingGroupPreview(
    @PreviewParameter(ShipmentSettingGroupPreviewParameterProvider::class) data: ShipmentSettingGroupPreviewParameterProvider.Data
) {
    // ThreeTenABP has to be initialised with a Context before its time classes are used here.
    AndroidThreeTen.init(LocalContext.current)
    val currentInstant = Instant.now()
    // The window starts 4 days and ends 60 days after the current instant. The preview sets the
    // estimated instant to that minimum and passes "4" as afterDays, matching the 4-day lower
    // bound.
    val minEstimatedInstant = currentInstant.plus(Duration.ofDays(4))
    val maxEstimatedInstant = currentInstant.plus(Duration.ofDays(60))
    AuctionTheme {
        ShipmentSettingGroup(
            enabled = data.enabled,
            shipmentDateType = data.shipmentDateType,
            preOrderShipmentDateType = data.preOrderShipmentDateType,
            estimatedInstant = minEstimatedInstant,
            minEstimatedInstant = minEstimatedInstant,
            maxEstimatedInstant = maxEstimatedInstant,
            afterDays = "4",
        )
    }
}
