/*
 * Builds the free-ad banner settings from a flat object that gives a banner count plus numbered
 * image and link keys. A positive count yields an enabled config with that many banners; anything
 * else yields the default config.
 */
package com.yahoo.mobile.client.android.ecauction.models

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException
import java.util.Locale

class CmsFreeAdBannerConfigDeserializer : JsonDeserializer<CmsFreeAdBannerConfig>() {
    @Throws(IOException::class)
    override fun deserialize(
        p: JsonParser?,
        ctxt: DeserializationContext?
    ): CmsFreeAdBannerConfig {
        val node: JsonNode? = p?.getCodec()?.readTree(p)
        // Missing, non-numeric or non-positive counts such as "abc" or "0" all end as null here.
        val amount =
            (node?.get("f_number_of_banners")?.asText()?.toIntOrNull() ?: 0).takeIf { it > 0 }
        return if (amount != null) {
            // For a count of 2 this reads f_free_ad_banner1 and f_free_ad_link1, then
            // f_free_ad_banner2 and f_free_ad_link2; a missing key leaves that URL null, but the
            // banner is still listed.
            val banners = (1..amount).map { i ->
                val bannerKey = String.format(Locale.US, "f_free_ad_banner%d", i)
                val linkKey = String.format(Locale.US, "f_free_ad_link%d", i)
                val banner = node?.get(bannerKey)?.asText()
                val link = node?.get(linkKey)?.asText()
                CmsFreeAdBanner(
                    bannerImageUrl = banner,
                    bannerTargetUrl = link
                )
            }
            CmsFreeAdBannerConfig(
                enabled = true,
                banners = banners,
            )
        } else {
            CmsFreeAdBannerConfig()
        }
    }
}
