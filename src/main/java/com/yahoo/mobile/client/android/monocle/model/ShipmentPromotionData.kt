/*
 * Bundles shipment promotions with promotion filters as two separate lists.
 */
package com.yahoo.mobile.client.android.monocle.model

data class ShipmentPromotionData (
    val promotions: List<MNCShipmentPromotion>,
    val filters: List<MNCShipmentPromotionFilter>
)
