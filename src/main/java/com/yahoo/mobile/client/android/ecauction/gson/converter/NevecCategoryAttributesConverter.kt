/*
 * Builds a NevecCategoryAttributes from a JSON object whose entries are individual attributes.
 * Gson's context deserializes each value into an Attribute, and the entry's key is then stamped
 * onto it as the title.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.models.NevecCategoryAttributes
import java.lang.reflect.Type

/**
 * [NevecCategoryAttributes] Gson converter
 * (for deserialization only)
 */
class NevecCategoryAttributesConverter : JsonDeserializer<NevecCategoryAttributes> {

    /**
     * Captured once as a reflective Type so each context.deserialize call can target Attribute
     * without rebuilding the TypeToken.
     */
    private val typeAttribute = object : TypeToken<NevecCategoryAttributes.Attribute?>() {}.type

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): NevecCategoryAttributes? {
        // A missing element or context throws, while a present non-object element is treated as
        // absent and yields null.
        if (json == null || context == null) {
            throw IllegalStateException("both JsonElement and JsonDeserializationContext shouldn't be null")
        }
        if (!json.isJsonObject) {
            return null
        }
        val jo = json.asJsonObject
        val attributes = mutableListOf<NevecCategoryAttributes.Attribute>()
        for ((key, value) in jo.entrySet()) {
            // The JSON key becomes the attribute's title and overrides any title inside the value.
            // Attributes keep the object's key order.
            val attr: NevecCategoryAttributes.Attribute = context.deserialize(value, typeAttribute)
            // copy produces a new Attribute with the key as title, and only that copy is stored.
            attr.copy(title = key).run {
                attributes.add(this)
            }
        }
        return NevecCategoryAttributes(attributes)
    }

}
