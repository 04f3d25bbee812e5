/*
 * Converts a list of TDSUserAttributes to and from a JSON object. Its keys are binary strings of a
 * computed attribute code, and its values hold the subject. Serialization encodes each tag through
 * JuikerUserAttributeUtils.calculateUserAttributes, and deserialization decodes each key back
 * through parseUserAttributes.
 */
package com.yahoo.mobile.client.android.tripledots.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.yahoo.mobile.client.android.tripledots.manager.partner.JuikerUserAttributeUtils
import java.lang.reflect.Type

class UserAttributesSerializer : JsonSerializer<List<TDSUserAttributes>>,
    JsonDeserializer<List<TDSUserAttributes>> {
    companion object {
        private const val SUB_KEY = "subject"
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): List<TDSUserAttributes> {
        json.asJsonObject.let { jsonAttrObj ->
            val attributes = mutableListOf<TDSUserAttributes>()
            // Each key is parsed as base 2, so leading zeros are harmless: "000000000101" gives 5.
            // A key with non-binary digits throws NumberFormatException. Only the first parsed tag
            // is kept, and a null parse result is skipped.
            jsonAttrObj.entrySet().forEach { entryObj ->
                JuikerUserAttributeUtils.parseUserAttributes(entryObj.key.toInt(2))
                    ?.get(0)
                    ?.let { tag ->
                        val subject = entryObj.value.asJsonObject[SUB_KEY].asString
                        attributes.add(TDSUserAttributes(tag, subject))
                    }
            }
            return attributes
        }
    }

    override fun serialize(
        src: List<TDSUserAttributes>,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // Each tag becomes a binary key zero-padded to 12 digits, so code 5 gives "000000000101".
        // Two entries with the same key leave only the last subject, and an empty list gives {}.
        JsonObject().also { obj ->
            src.forEach { userAttributes ->
                JuikerUserAttributeUtils.calculateUserAttributes(listOf(userAttributes.tag), null)
                    .toString(2)
                    .padStart(12, '0')
                    .let { attrKey ->
                        JsonObject().apply {
                            addProperty(SUB_KEY, userAttributes.subject)
                        }.also {
                            obj.add(attrKey, it)
                        }
                    }
            }
            return obj
        }
    }
}
