/*
 * Gson adapter that cleans text strings on read: it unescapes ampersands and keeps line breaks as
 * break tags, then passes the text through fromHtml. Non-string JSON values come back as their
 * JSON text, and writing wraps the string unchanged.
 */
package com.yahoo.mobile.client.android.ecstore.gson.converter

import com.yahoo.mobile.client.android.ecstore.utils.StringUtils.fromHtml
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.yahoo.mobile.client.android.ecstore.utils.StringUtils
import java.lang.reflect.Type

class StringConverter : JsonDeserializer<String>, JsonSerializer<String> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): String? {
        // A missing element throws a NullPointerException here instead of returning null.
        json!!
        // "\r\n" is replaced before "\n", so "a\r\nb" becomes "a<br />b" rather than leaving a
        // stray carriage return.
        return if (json.isJsonPrimitive && json.asJsonPrimitive.isString) {
            // Line breaks become <br /> before HTML parsing so they survive it, and the escaped
            // "&#92;n" turns into a real newline.
            (json.asJsonPrimitive.asString.replace("&amp;", "&")
                .replace("\r\n", "<br />").replace("\n", "<br />").replace("&#92;n", "\n")).fromHtml().toString()
        } else {
            // A number 5 gives "5", and an object gives its serialized JSON.
            json.toString()
        }
    }

    override fun serialize(src: String?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        return JsonPrimitive(src)
    }
}
