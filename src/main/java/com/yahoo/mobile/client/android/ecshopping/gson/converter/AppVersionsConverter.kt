/*
 * Converts AppVersions to and from JSON whose fields sit inside an "appVersion" wrapper object.
 * Reading returns null instead of throwing when the input is null, an array, lacks the wrapper,
 * has a non-object wrapper, or lacks either version number. Writing puts the version numbers out
 * as strings, which reading accepts because Gson's asInt parses numeric strings. A null
 * AppVersions is written as {"appVersion":{}}, and reading that back gives null because
 * "latestVersion" is missing.
 */
package com.yahoo.mobile.client.android.ecshopping.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.yahoo.mobile.client.android.ecshopping.models.shopping.AppVersions
import java.lang.reflect.Type

/**
 * Converts between [AppVersions] and json of the form:
 *  {"appVersion":{"latestVersion":"...","minLatestVersion":"...","latestVersionDescription":"..."}}
 */
class AppVersionsConverter : JsonDeserializer<AppVersions?>, JsonSerializer<AppVersions?> {

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement,
                             typeOfT: Type,
                             context: JsonDeserializationContext): AppVersions? {

        if (json.isJsonNull || json.isJsonArray) {
            return null
        }

        val jsonObject = json.asJsonObject
        var appVersionContent = jsonObject["appVersion"] ?: return null

        if (!appVersionContent.isJsonObject) {
            return null
        }

        appVersionContent = appVersionContent.asJsonObject ?: return null

        // asInt accepts a JSON number or a numeric string, so both 42 and "42" give 42. A
        // non-numeric string throws NumberFormatException.
        val latestVersion = appVersionContent["latestVersion"]?.asInt ?: return null
        val minLatestVersion = appVersionContent["minLatestVersion"]?.asInt ?: return null
        // Only the description is optional: if it is missing, the result uses an empty string
        // instead of returning null.
        val latestVersionDescription = appVersionContent["latestVersionDescription"]?.asString ?: ""

        return AppVersions(latestVersion, minLatestVersion, latestVersionDescription)
    }

    override fun serialize(appVersions: AppVersions?,
                           typeOfSrc: Type,
                           context: JsonSerializationContext): JsonElement {

        val appVersionObject = JsonObject()

        if (appVersions != null) {
            // Numbers are written as strings, so 42 becomes "latestVersion":"42". The deserializer
            // above parses that back to 42.
            appVersionObject.addProperty("latestVersion",
                    appVersions.latestVersion.toString())
            appVersionObject.addProperty("minLatestVersion",
                    appVersions.minLatestVersion.toString())
            appVersionObject.addProperty("latestVersionDescription",
                    appVersions.latestVersionDescription)
        }

        // The wrapper is always written, even for null input. This keeps the output the same shape
        // that deserialize expects.
        val json = JsonObject()
        json.add("appVersion", appVersionObject)
        return json
    }
}
