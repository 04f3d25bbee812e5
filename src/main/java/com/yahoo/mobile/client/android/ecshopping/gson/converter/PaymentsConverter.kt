/*
 * Turns a JSON array of objects such as [{"id":1},{"id":"abc"}] into a list of PaymentType looked
 * up by each object's integer "id". Null or non-array input gives null. Array items that are not
 * objects, or that have no primitive "id", are skipped. An "id" that is not a number becomes
 * PaymentType.NONE. Writing is left entirely to the serialization context.
 */
package com.yahoo.mobile.client.android.ecshopping.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PaymentType
import com.yahoo.mobile.client.share.logging.Log
import java.lang.reflect.Type

/**
 * Reads payment types from a json array of objects carrying an "id" field.
 */
class PaymentsConverter : JsonDeserializer<List<PaymentType>?>, JsonSerializer<List<PaymentType>?> {

    @Throws(JsonParseException::class)
    override fun deserialize(jsonElement: JsonElement?,
                             typeOfT: Type,
                             context: JsonDeserializationContext): List<PaymentType>? {

        if (jsonElement == null || jsonElement.isJsonNull) {
            return null
        }
        if (!jsonElement.isJsonArray) {
            return null
        }

        val enumList = ArrayList<PaymentType>()

        for (listItem in jsonElement.asJsonArray) {

            if (!listItem.isJsonObject) {
                continue
            }

            listItem.asJsonObject?.let {
                // The "id" must be present and primitive. Items where it is an object, an array or
                // JSON null are dropped, not mapped to NONE.
                if (it.has("id") && it["id"].isJsonPrimitive) {

                    val enumValue = try {
                        val primitiveValue = it.getAsJsonPrimitive("id")
                        // asInt also parses numeric strings, so "id":"3" and "id":3 give the same
                        // lookup.
                        PaymentType.valueOf(primitiveValue.asInt)

                    } catch (e: NumberFormatException) {
                        Log.getStackTraceString(e)
                        // For example, {"id":"abc"} fails in asInt and adds NONE, so the list
                        // keeps one entry for that item.
                        PaymentType.NONE
                    }

                    enumList.add(enumValue)
                }
            }
        }
        // An empty array, or one where every item is skipped, gives an empty list, not null.
        return enumList
    }

    override fun serialize(src: List<PaymentType>?,
                           typeOfSrc: Type,
                           context: JsonSerializationContext): JsonElement = context.serialize(src)
}
