/*
 * Turns a CMS response into a BannerConfig by walking grids, then service_module, then fields, and
 * reading three dialog strings from that fields object. The result is all or nothing: either every
 * value is present and non-empty, or deserialize returns null instead of a partial config.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.yahoo.mobile.client.android.ecauction.gson.getAsString
import com.yahoo.mobile.client.android.ecauction.models.BannerConfig
import java.lang.reflect.Type

@StabilityInferred(parameters = 1)
class BannerConfigConverter : JsonDeserializer<BannerConfig> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): BannerConfig? {
        val fields = json?.asJsonObject?.get("grids")?.asJsonObject?.get("service_module")
            ?.asJsonObject?.get("fields")
            ?.asJsonObject ?: return null

        // Each of the three reads returns null early, so an empty dialog_title such as "" yields
        // null even when the URL and button text are set.
        val title = fields.getAsString("dialog_title")?.takeIf { it.isNotEmpty() } ?: return null
        val mainUrl = fields.getAsString("dialog_main_url")?.takeIf { it.isNotEmpty() } ?: return null
        val mainButton = fields.getAsString("dialog_main_button")?.takeIf { it.isNotEmpty() } ?: return null
        return BannerConfig(title, mainUrl, mainButton)
    }
}
