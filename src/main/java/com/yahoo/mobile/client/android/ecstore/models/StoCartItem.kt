/*
 * Holds one cart entry: a product id, its spec id and the chosen quantity.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class StoCartItem(val productId: String,
                       val specId: Int,
                       val quantity: Int)
