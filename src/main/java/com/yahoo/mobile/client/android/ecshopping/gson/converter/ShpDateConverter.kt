/*
 * Converts Date fields to and from JSON. Numeric input is read as an epoch timestamp in either
 * seconds or milliseconds. String input is parsed by ECSuperInstant. On output, dates are
 * formatted with a fixed pattern in the Taiwan locale.
 */
package com.yahoo.mobile.client.android.ecshopping.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperInstant
import java.lang.reflect.Type
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ShpDateConverter : JsonDeserializer<Date>, JsonSerializer<Date> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Date? {
        // Objects, arrays and JSON null all map to a null Date.
        if (!json.isJsonPrimitive) {
            return null
        }

        try {
            val jsonPrimitive = json.asJsonPrimitive

            // For example, 1000 falls below the threshold and becomes Date(1000000), while
            // 1600000000000 is at or above it and is used as milliseconds unchanged.
            return if (jsonPrimitive.isNumber) {
                jsonPrimitive.asLong.let {
                    // Small values are taken as seconds and scaled to milliseconds
                    Date(if (it < 757378087000L) it * 1000 else it)
                }
            } else {
                jsonPrimitive.asString.let {
                    val timeStamp = ECSuperInstant.parseDateTimeString(it).toEpochMilli()
                    Date(timeStamp)
                }
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return null
    }

    override fun serialize(src: Date?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        // Each call creates a new SimpleDateFormat instance. A null src is passed to JsonPrimitive
        // as a null string.
        val dateFormatted = src?.run {
            SimpleDateFormat(DATE_FORMAT, Locale.TAIWAN).format(src)
        }
        return JsonPrimitive(dateFormatted)
    }

    companion object {
        /**
         * The pattern gives millisecond precision and a numeric zone offset such as +0800.
         */
        const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"
    }
}
