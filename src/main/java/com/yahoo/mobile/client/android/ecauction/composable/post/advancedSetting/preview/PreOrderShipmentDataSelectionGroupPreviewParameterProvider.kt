/*
 * Supplies Compose preview parameters for a pre-order shipment date selection group: four samples
 * that cover both PreOrderShipmentDateType values, each once enabled and once disabled.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting.preview

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

import com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting.PreOrderShipmentDateType

class PreOrderShipmentDataSelectionGroupPreviewParameterProvider : PreviewParameterProvider<PreOrderShipmentDataSelectionGroupPreviewParameterProvider.Data> {

    class Data(
        val preOrderShipmentDateType: PreOrderShipmentDateType,
        val enabled: Boolean = true,
    )

    /**
     * A new sequence is built on every read of values, and the first two entries rely on the
     * default enabled value of true.
     */
    override val values: Sequence<Data>
        get() = sequenceOf(
            Data(preOrderShipmentDateType = PreOrderShipmentDateType.ESTIMATED_DATE),
            Data(preOrderShipmentDateType = PreOrderShipmentDateType.AFTER_ORDER_ESTABLISHED),
            Data(preOrderShipmentDateType = PreOrderShipmentDateType.ESTIMATED_DATE, enabled = false),
            Data(preOrderShipmentDateType = PreOrderShipmentDateType.AFTER_ORDER_ESTABLISHED, enabled = false),
        )
}
