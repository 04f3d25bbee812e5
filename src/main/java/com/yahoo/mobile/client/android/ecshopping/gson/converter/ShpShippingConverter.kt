/*
 * Reads a list of ShpShipping from an array that holds objects with an "id", or bare string or
 * number ids. Each id is resolved through ShpShipping.getById, and ids it does not resolve are
 * dropped. Input that is not an array gives an empty list. serialize writes objects with id and
 * title, which the object branch reads back through id alone.
 */
package com.yahoo.mobile.client.android.ecshopping.gson.converter

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpShipping
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.lang.reflect.Type

class ShpShippingConverter: JsonDeserializer<List<ShpShipping>>, JsonSerializer<List<ShpShipping>> {
    @Throws(JsonParseException::class)
    override fun deserialize(treeRoot: JsonElement, typeOfT: Type, context: JsonDeserializationContext): List<ShpShipping> {
        val shpShippingList = mutableListOf<ShpShipping>()
        if (treeRoot.isJsonArray) {
            val shippingArray: JsonArray = treeRoot.asJsonArray
            if (shippingArray.size() == 0) {
                // for json len = 0
                return shpShippingList
            } else {
                // for json len > 0
                try {
                    // The whole loop shares one try block. An object without "id" throws at
                    // asJsonPrimitive, so the loop stops and the list keeps only the matches found
                    // before that element. The exception is reported to YCrashManager.
                    for (element in shippingArray) {
                        if (element.isJsonObject) {
                            val value: String = element.asJsonObject.get("id").asJsonPrimitive.asString
                            val shipping = ShpShipping.getById(value)
                            shipping?.let { shpShippingList.add(it) }
                        } else if (element.isJsonPrimitive) {
                            if (element.asJsonPrimitive.isString) {
                                val value: String = element.asJsonPrimitive.asString
                                val shipping = ShpShipping.getById(value)
                                shipping?.let { shpShippingList.add(it) }
                            } else if (element.asJsonPrimitive.isNumber) {
                                // Number ids pass through asInt and then toString, so 2 and "2"
                                // resolve alike, and 2.5 is looked up as "2".
                                val value: String = element.asJsonPrimitive.asInt.toString()
                                val shipping = ShpShipping.getById(value)
                                shipping?.let { shpShippingList.add(it) }
                            }
                        }
                    }
                } catch (e: Exception) {
                    YCrashManager.logHandledException(e)
                }
            }
        }
        return shpShippingList
    }

    /**
     * An empty source list gives []. Each entry carries its id and title.
     */
    override fun serialize(src: List<ShpShipping>, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val array = JsonArray()
        if (src.isNotEmpty()) {
            for (shipping in src) {
                val shippingObject = JsonObject()
                shippingObject.addProperty("id", shipping.id)
                shippingObject.addProperty("title", shipping.title)
                array.add(shippingObject)
            }
        }
        return array
    }
}
