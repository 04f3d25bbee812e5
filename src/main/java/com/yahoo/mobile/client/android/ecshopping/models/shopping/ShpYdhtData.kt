/*
 * Holds device and session details alongside fixed property, channel and platform values. It
 * serializes itself to JSON through the shared Gson from ShpGsonRegistry whenever it is turned
 * into a string.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.Gson
import com.yahoo.mobile.client.android.ecshopping.gson.ShpGsonRegistry

class ShpYdhtData {

    companion object {
        private fun getGson(): Gson {
            return ShpGsonRegistry.gson
        }
    }
    val properties = "Shopping"
    val channel = "Mobile App"
    val platform = "Android"
    var yuid: String? = null
    var identifer: String? = null
    var osVersion: String? = null
    var deviceBrand: String? = null
    var deviceModel: String? = null
    var affiliate: String? = null
    var sessionStartDate: Long = 0

    override fun toString(): String {
        // Fields left null are dropped from the output unless that Gson instance is set to
        // serialize nulls.
        return getGson().toJson(this)
    }
}
