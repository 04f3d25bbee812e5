/*
 * Builds a GraphQL request body as raw JSON by collecting named variables and wrapping them under
 * a single variables key.
 */
package com.yahoo.mobile.client.android.ecshopping.gson

import com.google.gson.JsonObject

class GraphQLBodyBuilder {

    private val variables: JsonObject = JsonObject()

    /**
     * Null values are skipped, so the key is left out entirely. For example, add("page",
     * 1).add("q", null).appendProperty().build() gives
     * {"variables":{"page":1,"property":"shopping"}}.
     */
    fun add(name: String, value: Number?) = apply {
        value?.let { variables.addProperty(name, value) }
    }

    fun add(name: String, value: String?) = apply {
        value?.let { variables.addProperty(name, value) }
    }

    fun add(name: String, value: Boolean?) = apply {
        value?.let { variables.addProperty(name, value) }
    }

    fun add(name: String, value: Char?) = apply {
        value?.let { variables.addProperty(name, value) }
    }

    fun appendProperty() = apply {
        variables.addProperty("property", "shopping")
    }

    /**
     * Each call returns a new outer object, but every result holds the same variables object, so
     * later add calls also change bodies built earlier.
     */
    fun build(): JsonObject = JsonObject().apply {
        add("variables", variables)
    }
}
