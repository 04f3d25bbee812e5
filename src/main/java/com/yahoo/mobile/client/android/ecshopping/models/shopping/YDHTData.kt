/*
 * Collects device, affiliate and session fields, plus fixed properties, channel and platform
 * strings. toString renders the whole object as JSON through a single Gson instance.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.yahoo.mobile.client.android.ecshopping.gson.ECGsonCreator

/**
 * Class to store YDHT related information
 */
class YDHTData {

    @JvmField
    var identifer: String? = null
    @JvmField
    var osVersion: String? = null
    @JvmField
    var deviceBrand: String? = null
    @JvmField
    var deviceModel: String? = null
    @JvmField
    var affiliate: String? = null
    @JvmField
    var yuid: String? = null
    @JvmField
    var sessionStartDate = 0L
    val properties = "Shopping"
    val channel = "Mobile App"
    val platform = "Android"

    companion object {
        /**
         * Created once for the class and reused by every toString call instead of being built per
         * instance.
         */
        private val gson = ECGsonCreator.createGson()
    }

    override fun toString(): String {
        return gson.toJson(this)
    }
}
