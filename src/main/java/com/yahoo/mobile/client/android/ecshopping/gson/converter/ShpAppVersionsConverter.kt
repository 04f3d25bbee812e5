/*
 * Converts between ShpAppVersions and a JSON object that nests the version fields under an
 * appVersion key. When reading, the converter returns null instead of throwing when the expected
 * shape is missing. When writing, it always produces the same wrapper.
 */
package com.yahoo.mobile.client.android.ecshopping.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAppVersions
import java.lang.reflect.Type

class ShpAppVersionsConverter :
    JsonDeserializer<ShpAppVersions>,
    JsonSerializer<ShpAppVersions> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): ShpAppVersions? {

        // Nulls and arrays cannot hold an appVersion key, so they are rejected before asJsonObject
        // is called.
        if (json.isJsonNull || json.isJsonArray) {
            return null
        }

        val appVersion = json.asJsonObject.get("appVersion") ?: return null

        if (!appVersion.isJsonObject) {
            return null
        }

        val appVersionObject: JsonObject = appVersion.asJsonObject
            ?: return null

        // Both version numbers are required, and a missing one makes the whole result null. The
        // description is optional and defaults to an empty string. For example,
        // {"appVersion":{"latestVersion":5,"minLatestVersion":3}} gives ShpAppVersions(5, 3, "").
        val appVersionLatestVersion = appVersionObject.get("latestVersion")?.asInt ?: return null
        val appVersionMinLatestVersion = appVersionObject.get("minLatestVersion")?.asInt ?: return null
        val appVersionLatestVersionDescription = appVersionObject.get("latestVersionDescription")?.asString.orEmpty()
        return ShpAppVersions(appVersionLatestVersion, appVersionMinLatestVersion, appVersionLatestVersionDescription)
    }

    override fun serialize(
        src: ShpAppVersions?,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        val appVersion = JsonObject().apply {
            src?.run {
                // The version numbers are written as strings, such as "5". On reading, asInt
                // parses string primitives too, so the output round-trips through deserialize.
                addProperty("latestVersion", latestVersion.toString())
                addProperty("minLatestVersion", minLatestVersion.toString())
                addProperty("latestVersionDescription", latestVersionDescription)
            }
        }
        // A null src still produces {"appVersion":{}}, which deserialize maps back to null because
        // latestVersion is missing.
        return JsonObject().apply {
            add("appVersion", appVersion)
        }
    }
}
