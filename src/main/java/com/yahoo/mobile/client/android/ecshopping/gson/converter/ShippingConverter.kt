/*
 * Converts between a JSON array of shipping entries and a list of Shipping values for Gson.
 * Reading accepts objects carrying an "id", bare strings or bare numbers, resolves each id through
 * Shipping.getById and keeps only the matches. Writing emits one object per entry with id and
 * title.
 */
package com.yahoo.mobile.client.android.ecshopping.gson.converter

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Shipping
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

import java.lang.reflect.Type

class ShippingConverter : JsonDeserializer<List<Shipping>>, JsonSerializer<List<Shipping>> {

    override fun deserialize(
        treeRoot: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): List<Shipping> {
        val shippingList: MutableList<Shipping> = ArrayList()
        // Anything other than an array yields an empty list.
        if (treeRoot.isJsonArray) {
            val jsonArray = treeRoot.asJsonArray
            if (jsonArray.size() == 0) {
                return shippingList
            }
            // One try covers the whole loop, so an exception is logged and ends the loop,
            // returning the entries resolved before it.
            try {
                for (elem in jsonArray) {
                    var id: String? = ""
                    if (elem.isJsonObject) {
                        val jsonObject = elem.asJsonObject
                        // An object without an "id" key throws here.
                        id = jsonObject["id"].asJsonPrimitive.asString
                        Shipping.getById(id)?.run {
                            shippingList.add(this)
                        }
                    } else if (elem.isJsonPrimitive) {
                        if (elem.asJsonPrimitive.isString) {
                            id = elem.asJsonPrimitive.asString
                            Shipping.getById(id)?.run {
                                shippingList.add(this)
                            }
                        } else if (elem.asJsonPrimitive.isNumber) {
                            // Numbers are read as Int, so 3 becomes "3"; other primitives such as
                            // booleans are skipped.
                            id = elem.asJsonPrimitive.asInt.toString()
                            Shipping.getById(id)?.run {
                                shippingList.add(this)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                YCrashManager.logHandledException(e)
            }
        }
        return shippingList
    }

    override fun serialize(
        src: List<Shipping>,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        val root = JsonArray()
        if (src.isNotEmpty()) {
            for (shipping in src) {
                val shippingObj = JsonObject()
                // Output objects also carry title, which reading ignores, since only the id is
                // used to look entries up.
                shippingObj.addProperty("id", shipping.id)
                shippingObj.addProperty("title", shipping.title)
                root.add(shippingObj)
            }
        }
        return root
    }
}
