/*
 * Reads the free ad banner settings from sections.m1.grids.g_free_ad_banner.fields and builds one
 * banner per index, up to the configured count.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.yahoo.mobile.client.android.ecauction.models.CmsFreeAdBanner
import com.yahoo.mobile.client.android.ecauction.models.CmsFreeAdBannerConfig
import java.lang.reflect.Type

private const val gridId: String = "g_free_ad_banner"

class CmsFreeAdBannerConfigConverter : JsonDeserializer<CmsFreeAdBannerConfig> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): CmsFreeAdBannerConfig? {
        val jsonObject = json?.asJsonObject ?: return null

        val fieldsJson = jsonObject["sections"]?.asJsonObject
            ?.get("m1")?.asJsonObject
            ?.get("grids")?.asJsonObject
            ?.get(gridId)?.asJsonObject?.get("fields")?.asJsonObject
            ?: return null

        // A missing path, a missing count or a count below 1 yields null. So a returned config
        // always has enabled true and at least one banner.
        val numberOfBanners = fieldsJson["f_number_of_banners"]?.asInt ?: return null
        if (numberOfBanners < 1) {
            return null
        }

        return CmsFreeAdBannerConfig(
            enabled = true,
            banners = (1..numberOfBanners).map {
                CmsFreeAdBanner(
                    bannerImageUrl = fieldsJson["f_free_ad_banner$it"]?.asString,
                    bannerTargetUrl = fieldsJson["f_free_ad_link$it"]?.asString
                )
            }
        )
    }
}
