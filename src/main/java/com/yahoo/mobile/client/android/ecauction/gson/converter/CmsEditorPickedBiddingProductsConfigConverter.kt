/*
 * Builds the editor-picked bidding products config from a CMS object whose s1_grids field is
 * itself a JSON string, parsed a second time to reach the title and banner fields.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.yahoo.mobile.client.android.ecauction.models.CmsEditorPickedBiddingProductsConfig
import java.lang.reflect.Type

class CmsEditorPickedBiddingProductsConfigConverter : JsonDeserializer<CmsEditorPickedBiddingProductsConfig> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): CmsEditorPickedBiddingProductsConfig? {
        val jsonObject = json?.asJsonObject ?: return null

        // A null input or a missing s1_grids key yields null. Past this point the title and banner
        // objects and their wording, link and image fields are read directly, with no fallback.
        val gridsStrings = jsonObject.get("s1_grids")?.asString ?: return null
        val gridsJson = JsonParser.parseString(gridsStrings).asJsonObject
        val titleFields = gridsJson.getAsJsonObject("title").getAsJsonObject("fields")
        val bannerFields = gridsJson.getAsJsonObject("banner").getAsJsonObject("fields")
        return CmsEditorPickedBiddingProductsConfig(
            title = CmsEditorPickedBiddingProductsConfig.Title(
                text = titleFields["wording"].asString,
                link = titleFields["link"].asString
            ),
            banner = CmsEditorPickedBiddingProductsConfig.Banner(
                bannerImageUri = bannerFields["image"].asString,
                targetLink = bannerFields["link"].asString
            )
        )
    }
}
