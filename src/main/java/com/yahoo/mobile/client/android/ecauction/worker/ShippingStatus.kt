/*
 * Gives each shipping status a fixed string code, held in value.
 */
package com.yahoo.mobile.client.android.ecauction.worker

sealed class ShippingStatus(val value: String) {
    data object Processing : ShippingStatus("10")
    /**
     * Codes do not follow declaration order.
     */
    data object WaitForDelivery : ShippingStatus("0")
    data object WaitForDeliveryOrProcessing : ShippingStatus("5")
    data object Delivered : ShippingStatus("20")
    data object DeliveredToBuyerSelectedStore : ShippingStatus("30")
}
