/*
 * Assembles a request body as a JSON object whose one member, variables, collects named values.
 * Each add overload skips a null value and returns the same builder, so calls chain; build wraps
 * the shared variables object.
 */
package com.yahoo.mobile.client.android.monocle.model.gql

import com.google.gson.JsonElement
import com.google.gson.JsonObject

class GqlBodyBuilder {
    private val variables = JsonObject()

    fun add(name: String, value: String?): GqlBodyBuilder {
        // A null value adds nothing, so the key is absent rather than JSON null; adding the same
        // name again replaces the earlier value.
        value?.let { variables.addProperty(name, it) }
        return this
    }

    fun add(name: String, value: Number?): GqlBodyBuilder {
        value?.let { variables.addProperty(name, it) }
        return this
    }

    fun add(name: String, value: Boolean?): GqlBodyBuilder {
        value?.let { variables.addProperty(name, it) }
        return this
    }

    fun add(name: String, value: Char?): GqlBodyBuilder {
        value?.let { variables.addProperty(name, it) }
        return this
    }

    fun add(name: String, value: JsonElement?): GqlBodyBuilder {
        value?.let { variables.add(name, it) }
        return this
    }

    /**
     * The same variables instance is placed in every body, so a later add also changes bodies
     * already built. For example, add("id", 3).build() yields {"variables":{"id":3}}.
     */
    fun build() = JsonObject().also { it.add("variables", variables) }
}
