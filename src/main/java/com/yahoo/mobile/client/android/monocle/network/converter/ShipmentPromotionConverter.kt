/*
 * Returns copies of the products, each with shipmentPromotions set to the promotions whose
 * conditions contain at least one of the product's options. A promotion with empty conditions
 * never matches.
 */
package com.yahoo.mobile.client.android.monocle.network.converter

import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCShipmentPromotion

/**
 * Converter to merge [MNCShipmentPromotion] into [MNCProduct]
 */
class ShipmentPromotionConverter {
    fun convertProducts(
        products: List<MNCProduct>,
        shipmentPromotions: List<MNCShipmentPromotion>
    ): List<MNCProduct> {
        // With no promotions, the input list itself is returned, so existing shipmentPromotions
        // are kept rather than cleared.
        if (shipmentPromotions.isEmpty()) return products

        return products.map { product ->
            val applicablePromotions = shipmentPromotions.filter { promotion ->
                promotion.conditions.isNotEmpty() &&
                    product.options.any { it in promotion.conditions }
            }
            product.copy(shipmentPromotions = applicablePromotions)
        }
    }
}
