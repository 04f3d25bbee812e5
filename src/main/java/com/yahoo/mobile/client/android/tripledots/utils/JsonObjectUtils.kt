@file:JvmName("JsonObjectUtils")

package com.yahoo.mobile.client.android.tripledots.utils

import com.google.gson.JsonObject

/**
 * The Int value under [key], or null when the key is missing or holds JSON null.
 */
fun JsonObject.getInt(key: String): Int? = get(key)?.takeUnless { it.isJsonNull }?.asInt
