/*
 * Builds a Gson JsonObject by running block with a new, empty object as its receiver.
 */
package com.yahoo.mobile.client.android.ecauction.util

import com.google.gson.JsonObject

fun buildJsonObject(block: JsonObject.() -> Unit): JsonObject {
    return JsonObject().apply(block)
}
