/*
 * Builds a CmsAnyDoorConfig from a response whose s1_grids value is a JSON document stored as a
 * string, so it is parsed a second time before use. From that inner object it takes a text colour
 * and two background image URLs. It then scans the object's keys for door entries and turns each
 * complete one into a Door.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.yahoo.mobile.client.android.ecauction.models.CmsAnyDoorConfig
import java.lang.reflect.Type

@StabilityInferred(parameters = 0)
class CmsAnyDoorConfigConverter : JsonDeserializer<CmsAnyDoorConfig> {

    /**
     * matches tests the whole key, so array_grids_3 and array_grids_12 qualify, while
     * array_grids_123 or a key with a suffix does not.
     */
    private val pattern = Regex("array_grids_\\d{1,2}")

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): CmsAnyDoorConfig? {
        val s1Grids = json?.asJsonObject?.get("s1_grids")?.asString ?: return null
        val s1GridsJsonObject = JsonParser.parseString(s1Grids).asJsonObject
        // Unlike the doors, the colour and both background URLs are required. A missing section or
        // key here throws out of deserialize instead of yielding null.
        val wordingColor =
            s1GridsJsonObject.getAsJsonObject("wording").getAsJsonObject("fields")
                .get("wordingColor").asString
        val backgroundFields =
            s1GridsJsonObject.getAsJsonObject("background").getAsJsonObject("fields")
        val bgImgSmall: String = backgroundFields.get("backgroundImgSmall").asString
        val bgImgLarge: String = backgroundFields.get("backgroundImgLarge").asString

        // Doors keep the keySet order of the parsed object. An entry that lacks fields, or has an
        // empty icon, wording or link, is dropped rather than failing the whole config.
        val doors = s1GridsJsonObject.keySet().asSequence()
            .filter { pattern.matches(it) }
            .mapNotNull { key ->
                val fields =
                    s1GridsJsonObject.get(key)?.asJsonObject?.get("fields")?.asJsonObject
                        ?: return@mapNotNull null
                val icon = fields.get("icon")?.asString?.takeIf { it.isNotEmpty() } ?: return@mapNotNull null
                val wording =
                    fields.get("wording")?.asString?.takeIf { it.isNotEmpty() } ?: return@mapNotNull null
                val link = fields.get("link")?.asString?.takeIf { it.isNotEmpty() } ?: return@mapNotNull null
                CmsAnyDoorConfig.Door(iconImageUrl = icon, iconText = wording, link = link)
            }
            .toList()

        return CmsAnyDoorConfig(
            doors = doors,
            textColor = wordingColor,
            smallBackgroundImageUrl = bgImgSmall,
            largeBackgroundImageUrl = bgImgLarge
        )
    }
}
