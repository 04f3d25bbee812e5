/*
 * Reads product attributes from several JSON shapes and writes them back in a single shape: an
 * array of name/content objects. An object is unwrapped to its attribute array when it has one.
 * The first element of the array decides how every element is read.
 */
package com.yahoo.mobile.client.android.ecshopping.gson.converter

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreProduct
import java.lang.reflect.Type

class ShpAttributeListConverter :
    JsonDeserializer<List<ShpStoreProduct.Attribute>>,
    JsonSerializer<List<ShpStoreProduct.Attribute>> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): List<ShpStoreProduct.Attribute>? {
        if (json.isJsonNull) {
            return null
        }

        val attributes = ArrayList<ShpStoreProduct.Attribute>()
        var attribute = json

        // The wrapped form {"attribute":[...]} is unwrapped here. Any other object is left as it
        // is, falls through the array check below and yields an empty list.
        if (attribute.isJsonObject && attribute.asJsonObject.get("attribute") != null && attribute.asJsonObject.get("attribute").isJsonArray) {
            attribute = attribute.asJsonObject.get("attribute")
        }

        if (attribute.isJsonArray) {
            val jsonArray = attribute.asJsonArray
            if (jsonArray.size() == 0) {
                return attributes
            }
            // The shape is chosen from element 0 alone. Object elements supply name and content
            // fields, so {"name":"Color","content":"Red"} becomes Attribute("Color", "Red").
            if (jsonArray.get(0).isJsonArray || jsonArray.get(0).isJsonObject) {
                for (ja in attribute.asJsonArray) {
                    attributes.add(ShpStoreProduct.Attribute(ja.asJsonObject.get("name").asString,
                            ja.asJsonObject.get("content").asString))
                }
            } else {
                for (a in attribute.asJsonArray) {
                    // A plain value serves as both name and content. For example, ["Red","Blue"]
                    // gives Attribute("Red","Red") and Attribute("Blue","Blue").
                    attributes.add(ShpStoreProduct.Attribute(a.asString, a.asString))
                }
            }
        }

        // Any non-null input that is not an array ends here with an empty list.
        return attributes
    }

    override fun serialize(src: List<ShpStoreProduct.Attribute>?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val attributeList = JsonArray()

        // A null or empty src writes an empty array, [], which deserialize reads back as an empty
        // list.
        if (src.isNullOrEmpty()) {
            return attributeList
        }

        // The output always uses the object form, so it round-trips through the first branch of
        // deserialize.
        for (attribute in src) {
            JsonObject().let {
                it.addProperty("name", attribute.name)
                it.addProperty("content", attribute.content)
                attributeList.add(it)
            }
        }
        return attributeList
    }
}
