/*
 * Wraps repurchase products; NOT_FOUND shares one instance holding an empty list.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

data class ShpRepurchaseProducts(
    val products: List<ShpRepurchaseProduct>,
) {
    companion object {
        val NOT_FOUND = ShpRepurchaseProducts(products = listOf())
    }
}
