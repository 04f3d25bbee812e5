package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.JsonParseException
import com.yahoo.mobile.client.android.ecstore.network.StoGsonRegistry

/**
 * Base of the older Store models. A model's toString is its JSON text, so a model passed in a
 * bundle as a string is read back with [parseArgument].
 */
abstract class ECDataModel {

    override fun toString(): String = StoGsonRegistry.gson.toJson(this)

    companion object {
        /**
         * Returns null for null or empty text and for text that is not valid JSON for [clazz].
         */
        @JvmStatic
        fun <T> parseArgument(json: String?, clazz: Class<T>): T? {
            if (json.isNullOrEmpty()) {
                return null
            }
            return try {
                StoGsonRegistry.gson.fromJson(json, clazz)
            } catch (e: JsonParseException) {
                e.printStackTrace()
                null
            }
        }
    }
}
