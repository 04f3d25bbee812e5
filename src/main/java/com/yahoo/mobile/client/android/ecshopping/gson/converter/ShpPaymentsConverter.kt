/*
 * Reads a JSON array of payment objects into a list of ShpPaymentType by passing each object's
 * numeric "id" to ShpPaymentType.valueOf. Null, JSON null and non-array input give null, while any
 * array, even an empty one, gives a list; serialization delegates to the context.
 */
package com.yahoo.mobile.client.android.ecshopping.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPaymentType
import com.yahoo.mobile.client.share.logging.Log
import java.lang.reflect.Type

class ShpPaymentsConverter
    : JsonDeserializer<List<ShpPaymentType?>?>, JsonSerializer<List<ShpPaymentType?>?> {

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): List<ShpPaymentType?>? {
        var paymentTypeList: MutableList<ShpPaymentType?>? = null

        if (json != null && !json.isJsonNull) {
            if (!json.isJsonArray) {
                return null
            } else {
                paymentTypeList = ArrayList()
                for (element in json.asJsonArray) {
                    if (element.isJsonObject) {
                        val paymentObject = element.asJsonObject
                        // Elements that are not objects, or that have no primitive "id", are
                        // skipped without a placeholder, so the list can be shorter than the
                        // array.
                        if (paymentObject.has("id") && paymentObject.get("id").isJsonPrimitive) {
                            val paymentType = try {
                                val id = paymentObject.getAsJsonPrimitive("id").asInt
                                ShpPaymentType.valueOf(id)
                            } catch (e: NumberFormatException) {
                                Log.getStackTraceString(e)
                                ShpPaymentType.NONE
                            }
                            paymentTypeList.add(paymentType)
                        }
                    }
                }
            }
        }

        return paymentTypeList
    }

    override fun serialize(src: List<ShpPaymentType?>?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return context.serialize(src)
    }
}
