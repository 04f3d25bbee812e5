/*
 * Reads typed values from a Gson object leniently, so a missing key, a non-primitive value or an
 * unparsable number gives null instead of an exception.
 */
package com.yahoo.mobile.client.android.ecauction.gson

import com.google.gson.JsonObject

fun JsonObject.getAsString(key: String): String? = this[key]?.takeIf { it.isJsonPrimitive }?.asString

/**
 * Numbers are parsed from the string form, so a value of 3.5 gives null here.
 */
fun JsonObject.getAsInt(key: String): Int? = getAsString(key)?.toIntOrNull()

fun JsonObject.getAsLong(key: String): Long? = getAsString(key)?.toLongOrNull()

fun JsonObject.getAsDouble(key: String): Double? = getAsString(key)?.toDoubleOrNull()

fun JsonObject.getAsStringArray(key: String): List<String>? {
    return this[key]
        ?.takeIf { it.isJsonArray }
        ?.asJsonArray
        ?.map { it.asString }
}
