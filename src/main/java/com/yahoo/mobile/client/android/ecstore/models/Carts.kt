package com.yahoo.mobile.client.android.ecstore.models

import kotlin.jvm.JvmField

data class Carts(@JvmField val cart: List<Cart>? = null) {
    /**
     * Null cart list yields zero rather than throwing.
     */
    val totalCount: Int get() = cart?.sumOf { it.totalItemQuantity } ?: 0

    fun getTotalItemQuantityByCart(cartNumber: Int): Int {
        // Sums every entry sharing the number, so duplicates are added together.
        return cart?.filter { it.cartNumber == cartNumber }?.sumOf { it.totalItemQuantity } ?: 0
    }

    fun getTotalItemQuantityByStore(storeId: String?): Int =
        cart?.firstOrNull { it.storeId == storeId }?.totalItemQuantity ?: 0

    companion object {
        @JvmField
        val STATUS_ID: String = Carts::class.java.canonicalName as String

        @JvmField
        val NOT_FOUND = Carts()
    }
}
