/*
 * Holds an optional Booth for a seller, with a shared empty instance.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import kotlin.jvm.JvmField

data class StoreSeller(
    val booth: Booth? = null
) {
    companion object {
        @JvmField
        val NOT_FOUND = StoreSeller()
    }
}
