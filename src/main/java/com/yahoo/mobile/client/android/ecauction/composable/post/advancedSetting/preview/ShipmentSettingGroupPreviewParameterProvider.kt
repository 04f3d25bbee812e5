/*
 * Supplies sample inputs for Compose previews of a shipment-setting group. Each Data bundles an
 * enabled flag, a shipment date type and a pre-order date type. The values sequence yields six
 * such combinations, and the preview tooling renders one preview per element.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting.preview

import com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting.PreOrderShipmentDateType
import com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting.ShipmentDateType
import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import kotlin.sequences.Sequence

class ShipmentSettingGroupPreviewParameterProvider :
    PreviewParameterProvider<ShipmentSettingGroupPreviewParameterProvider.Data> {

    /**
     * The defaults mean a case that only sets shipmentDateType is enabled and carries
     * ESTIMATED_DATE, which includes both IN_STORE entries.
     */
    class Data(
        val enabled: Boolean = true,
        val shipmentDateType: ShipmentDateType,
        val preOrderShipmentDateType: PreOrderShipmentDateType = PreOrderShipmentDateType.ESTIMATED_DATE,
    )

    /**
     * The getter builds a new sequence on every access. It lists three shipment choices, IN_STORE,
     * PRE_ORDER with ESTIMATED_DATE and PRE_ORDER with AFTER_ORDER_ESTABLISHED, first enabled and
     * then repeated disabled.
     */
    override val values: Sequence<Data>
        get() = sequenceOf(
            Data(
                shipmentDateType = ShipmentDateType.IN_STORE,
            ),
            Data(
                shipmentDateType = ShipmentDateType.PRE_ORDER,
                preOrderShipmentDateType = PreOrderShipmentDateType.ESTIMATED_DATE,
            ),
            Data(
                shipmentDateType = ShipmentDateType.PRE_ORDER,
                preOrderShipmentDateType = PreOrderShipmentDateType.AFTER_ORDER_ESTABLISHED,
            ),
            Data(
                enabled = false,
                shipmentDateType = ShipmentDateType.IN_STORE,
            ),
            Data(
                enabled = false,
                shipmentDateType = ShipmentDateType.PRE_ORDER,
                preOrderShipmentDateType = PreOrderShipmentDateType.ESTIMATED_DATE,
            ),
            Data(
                enabled = false,
                shipmentDateType = ShipmentDateType.PRE_ORDER,
                preOrderShipmentDateType = PreOrderShipmentDateType.AFTER_ORDER_ESTABLISHED,
            ),
        )
}
