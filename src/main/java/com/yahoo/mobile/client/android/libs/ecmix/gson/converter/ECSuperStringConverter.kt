package com.yahoo.mobile.client.android.libs.ecmix.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText
import java.lang.reflect.Type

@Suppress("UNUSED")
class ECSuperStringConverter : JsonDeserializer<String>, JsonSerializer<String> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): String {
        var originalString: String? = null
        if (json != null && json.isJsonPrimitive && json.asJsonPrimitive.isString) {
            originalString = json.asJsonPrimitive.asString
        }

        originalString?.let {
            // Order matters. &amp; goes first, and \r\n is replaced before \n so that a CRLF
            // yields one <br /> with no stray \r. &#92;n is turned into a real newline only after
            // the newline pass, so it stays a newline.
            val returnStr = originalString.replace("&amp;", "&")
                .replace("\r\n", "<br />")
                .replace("\n", "<br />")
                .replace("&#92;n", "\n")

            return returnStr.decodeHtmlText().toString()
        }
        // Any non-string element comes back as its JSON text, so the number 5 gives "5" and a null
        // element gives "null".
        return json.toString()
    }

    override fun serialize(
        src: String?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonPrimitive {
        return JsonPrimitive(src)
    }
}
