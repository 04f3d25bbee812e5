/*
 * Wraps a nullable list of stores, with a readable toString.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class StoresData(
        val stores: List<ECStore>? = null
) {
    override fun toString(): String {
        return "StoresData(stores=$stores)"
    }
}
