/*
 * Collects GraphQL variables into a JSON object, and each add returns the builder for chaining. A
 * null argument is skipped, so its key is absent rather than set to JSON null. build wraps the
 * variables under a single "variables" key.
 */
package com.yahoo.mobile.client.android.ecstore.gson

import com.google.gson.JsonElement
import com.google.gson.JsonObject

class GraphQLBodyBuilder {

    private val variables = JsonObject()

    /* String */
    fun add(name: String, s: String?): GraphQLBodyBuilder {
        if (s == null) {
            return this
        }
        // Adding the same name again replaces the earlier value.
        variables.addProperty(name, s)
        return this
    }

    /* Number */
    fun add(name: String, number: Number?): GraphQLBodyBuilder {
        if (number == null) {
            return this
        }
        variables.addProperty(name, number)
        return this
    }

    /* Boolean */
    fun add(name: String, b: Boolean?): GraphQLBodyBuilder {
        if (b == null) {
            return this
        }
        variables.addProperty(name, b)
        return this
    }

    /* Char */
    fun add(name: String, c: Char?): GraphQLBodyBuilder {
        if (c == null) {
            return this
        }
        variables.addProperty(name, c)
        return this
    }

    /* JsonElement (JsonObject, JsonArray, JsonPrimitive) */
    fun add(name: String, element: JsonElement?): GraphQLBodyBuilder {
        if (element == null) {
            return this
        }
        variables.add(name, element)
        return this
    }

    /**
     * Example: add("id", 5).add("q", null as String?).build() gives {"variables":{"id":5}}.
     */
    fun build(): JsonObject = JsonObject().apply {
        add("variables", variables)
    }
}
