/*
 * Wraps an optional list of freebies and offers a shared empty instance.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import kotlin.jvm.JvmField

data class Freebies(
    @JvmField val products: List<Freebie>? = null
) {

    /**
     * False for both a null list and an empty one.
     */
    fun isValid(): Boolean {
        return products != null && products.isNotEmpty()
    }

    companion object {
        @JvmField val NOT_FOUND = Freebies()
    }
}
