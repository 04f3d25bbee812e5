/*
 * Builds a CmsSocialServiceDialogConfig from a CMS payload by reading its "sections" object,
 * deserializing four dialog sections and one promote banner section through the Gson context. Each
 * dialog section then passes through orDefault, which fills any empty text field with the built-in
 * default for that section, so those four fields are never null. The banner gets no defaults and
 * may be null. The whole result is null only when the payload has no "sections" object.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.models.BannerConfig
import com.yahoo.mobile.client.android.ecauction.models.CmsSocialServiceDialogConfig
import com.yahoo.mobile.client.android.ecauction.models.DialogConfig
import java.lang.reflect.Type

class CmsSocialServiceDialogConfigConverter : JsonDeserializer<CmsSocialServiceDialogConfig> {

    private val dialogConfigType = object : TypeToken<DialogConfig>() {}.type

    private val bannerConfigType = object : TypeToken<BannerConfig>() {}.type
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): CmsSocialServiceDialogConfig? {

        val sections = json?.asJsonObject
            ?.get("sections")
            ?.asJsonObject
            ?: return null

        // Each key passed to orDefault must be one of the four branches in its when, or
        // deserialization throws. If the context is null or the section is absent, the receiver is
        // null and the section falls back entirely to its default.
        val neverBuyConfig =
            context?.deserialize<DialogConfig?>(sections.get("m_never_buy"), dialogConfigType)
                .orDefault(key = "m_never_buy")
        val neverUseConfig =
            context?.deserialize<DialogConfig?>(sections.get("m_never_use"), dialogConfigType)
                .orDefault(key = "m_never_use")
        val expiredConfig =
            context?.deserialize<DialogConfig?>(sections.get("m_expired"), dialogConfigType)
                .orDefault(key = "m_expired")
        val freeAdConfig =
            context?.deserialize<DialogConfig?>(sections.get("m_free_ad_dialog"), dialogConfigType)
                .orDefault(key = "m_free_ad_dialog")

        // No default is applied here, so promoteBannerConfig is null when "m_promote_banner" is
        // missing or the context is null.
        val bannerConfig =
            context?.deserialize<BannerConfig?>(sections.get("m_promote_banner"), bannerConfigType)

        return CmsSocialServiceDialogConfig(
            neverBuyConfig = neverBuyConfig,
            neverUseConfig = neverUseConfig,
            expiredConfig = expiredConfig,
            freeAdConfig = freeAdConfig,
            promoteBannerConfig = bannerConfig
        )
    }

    /**
     * Fills every empty field with the built-in default of the section named by [key].
     */
    private fun DialogConfig?.orDefault(key: String): DialogConfig {
        // The key chooses which default supplies the fallback values. A new section key needs its
        // own branch here, or the else branch throws IllegalStateException.
        val defaultConfig = when (key) {
            "m_never_buy" -> DialogConfig.defaultNeverBuyConfig
            "m_never_use" -> DialogConfig.defaultNeverUseConfig
            "m_free_ad_dialog" -> DialogConfig.defaultFreeAdConfig
            "m_expired" -> DialogConfig.defaultExpiredConfig
            else -> throw IllegalStateException("unsupported key: $key")
        }
        return if (this != null) {
            // Only empty strings are replaced, so whitespace is kept as given. For example, title
            // "" and content "Hi" become the default title and "Hi".
            copy(
                title = title.takeIf { it.isNotEmpty() } ?: defaultConfig.title,
                content = content.takeIf { it.isNotEmpty() } ?: defaultConfig.content,
                image = image.takeIf { it.isNotEmpty() } ?: defaultConfig.image,
                mainUrl = mainUrl.takeIf { it.isNotEmpty() } ?: defaultConfig.mainUrl,
                mainBtn = mainBtn.takeIf { it.isNotEmpty() } ?: defaultConfig.mainBtn,
                anotherBtn = anotherBtn.takeIf { it.isNotEmpty() } ?: defaultConfig.anotherBtn
            )
        } else {
            // A missing section yields the default object itself, with every field taken from it.
            defaultConfig
        }
    }
}
