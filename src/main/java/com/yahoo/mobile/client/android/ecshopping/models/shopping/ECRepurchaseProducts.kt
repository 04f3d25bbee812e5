/*
 * Wraps the list of repurchase products, with NOT_FOUND as a shared empty result.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import kotlin.jvm.JvmField

data class ECRepurchaseProducts(@JvmField val products: List<ECRepurchaseProduct>) {
    companion object {
        @JvmField
        val NOT_FOUND = ECRepurchaseProducts(emptyList())
    }
}
