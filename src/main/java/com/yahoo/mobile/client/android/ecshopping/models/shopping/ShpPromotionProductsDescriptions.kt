/*
 * Mutable page of product descriptions, each pairing an optional product id with its detail
 * description. Fields start at zero or null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

class ShpPromotionProductsDescriptions {
    var nextOffset: Int = 0
    var resultsTotal: Int = 0
    var products: List<ProductDescription>? = null

    class ProductDescription {
        var id: String? = null

        var detailDescription: ShpDetailDescription? = null
    }
}
