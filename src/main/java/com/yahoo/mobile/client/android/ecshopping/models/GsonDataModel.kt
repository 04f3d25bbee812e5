package com.yahoo.mobile.client.android.ecshopping.models

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.yahoo.mobile.client.android.ecshopping.gson.ShpGsonRegistry

/**
 * Base of the JSON models. A model's toString is its JSON text, so a model passed around as a
 * string is read back with [parse].
 */
abstract class GsonDataModel {

    override fun toString(): String = gson.toJson(this)

    companion object {
        @JvmField
        val gson: Gson = ShpGsonRegistry.gson

        @JvmStatic
        fun getGson(): Gson = gson

        /**
         * Returns null for null or empty text and for text that is not valid JSON for [clazz].
         */
        @JvmStatic
        fun <T> parse(json: String?, clazz: Class<T>): T? {
            if (json.isNullOrEmpty()) {
                return null
            }
            return try {
                gson.fromJson(json, clazz)
            } catch (e: JsonParseException) {
                e.printStackTrace()
                null
            }
        }

        @JvmName("parseString")
        fun <T> String?.parse(clazz: Class<T>): T? = parse(this, clazz)

        /**
         * Returns the root object of [json], or null when the text is empty, invalid or not an object.
         */
        @JvmStatic
        fun toJsonObject(json: String?): JsonObject? {
            if (json.isNullOrEmpty()) {
                return null
            }
            return try {
                JsonParser.parseString(json).takeIf { it.isJsonObject }?.asJsonObject
            } catch (e: JsonParseException) {
                e.printStackTrace()
                null
            }
        }

        @JvmName("toJsonObjectOfString")
        fun String?.toJsonObject(): JsonObject? = toJsonObject(this)

        /**
         * True when [element] is missing or a JSON null; [interpret] names what was expected.
         */
        @JvmStatic
        fun checkNull(element: JsonElement?, interpret: String?): Boolean {
            return element == null || element.isJsonNull
        }

        @JvmName("checkNullOfElement")
        fun JsonElement?.checkNull(interpret: String?): Boolean = checkNull(this, interpret)

        /**
         * The object under the response's "results" key, or null.
         */
        @JvmStatic
        fun getResults(json: String?): JsonObject? = objectUnder(toJsonObject(json), "results")

        /**
         * The object under the response's "Result" key, or null.
         */
        @JvmStatic
        fun getResultsInResult(json: String?): JsonObject? = objectUnder(toJsonObject(json), "Result")

        private fun objectUnder(root: JsonObject?, key: String): JsonObject? {
            val element = root?.get(key) ?: return null
            return if (element.isJsonObject) element.asJsonObject else null
        }
    }
}
