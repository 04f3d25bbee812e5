package com.yahoo.mobile.client.android.monocle.deeplink

import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter

/**
 * ShipmentFilterSetter is used to set shipment filter to given parameter.
 */
internal class ShipmentFilterSetter(
    private val id: Int
) : (MNCUiFilter.Builder) -> Unit {
    /**
     * The type is set to Shipment so that the id is read as a shipment filter id.
     */
    override fun invoke(builder: MNCUiFilter.Builder) {
        builder.setType(MNCUiFilter.Type.Shipment)
        builder.setId(id)
    }
}
