package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 *  The ECDeliveryPickerItem is a model for the delivery picker.
 */
@Parcelize
@Keep
data class ECDeliveryPickerItem(

    @SerializedName("mAvailable")
    var isAvailable: Boolean? = null,
    @SerializedName("isAllStoreSetting")
    var isAllStoreSetting: Boolean? = null,
    @SerializedName("singleTimeSettingText")
    var singleTimeSettingText: MutableMap<String, String>? = null,
    @SerializedName("singleTimeSettingId")
    var singleTimeSettingId: MutableMap<String, String>? = null

) : Parcelable {

    /**
     * Adds the price for the given delivery, keyed by its display name in
     * singleTimeSettingText and by its shipment value in singleTimeSettingId.
     * Missing maps are created first.
     */
    fun addDelivery(name: String, shipment: AucShipment, price: String){
        var shippingDeliveryText = singleTimeSettingText
        if (shippingDeliveryText == null)
            shippingDeliveryText = mutableMapOf()

        var shippingDeliveryID = singleTimeSettingId
        if (shippingDeliveryID == null)
            shippingDeliveryID = mutableMapOf()

        // Both maps store the same price, and a repeated name or shipment value overwrites the
        // earlier price.
        shippingDeliveryText[name] = price
        shippingDeliveryID[shipment.mapiValue.value] = price

        // Writing back is needed because a map created above is only local until assigned here, so
        // skipping this loses the delivery.
        singleTimeSettingText = shippingDeliveryText
        singleTimeSettingId = shippingDeliveryID
    }

    /**
     * Removes the given delivery from singleTimeSettingText and
     * singleTimeSettingId, where those maps exist.
     */
    fun removeDelivery(name: String, shipment: AucShipment){
        // A null map has nothing to remove, so it stays null rather than being created.
        singleTimeSettingText?.let {
            it.remove(name)
        }

        singleTimeSettingId?.let {
            it.remove(shipment.mapiValue.value)
        }
    }
}
