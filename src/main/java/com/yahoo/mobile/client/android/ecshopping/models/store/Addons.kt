/*
 * Wraps an optional product list; NOT_FOUND holds null products, so its isValid is false.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import kotlin.jvm.JvmField

data class Addons(
    @JvmField val products: List<Addon>? = null
) {
    val isValid: Boolean
        get() = products?.isNotEmpty() == true
    companion object {
        @JvmField
        val NOT_FOUND = Addons()
    }
}
