/*
 * Describes one cart order with its ids, purchase time, products and store; absent values stay
 * null and time zero.
 */
package com.yahoo.mobile.client.android.ecstore.models

import kotlin.jvm.JvmField

data class CartOrderItem(
    @JvmField
    val cartId: String? = null,
    @JvmField
    val transactionId: String? = null,
    @JvmField
    val storeId: String? = null,
    @JvmField
    val buyTime: Long = 0L,
    @JvmField
    val items: List<OrderProduct>? = null,
    @JvmField
    val store: ECStore? = null
)
