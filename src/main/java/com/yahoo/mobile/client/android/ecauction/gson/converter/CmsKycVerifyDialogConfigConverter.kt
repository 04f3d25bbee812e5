/*
 * Turns a CMS payload into a CmsKycVerifyDialogConfig. It reads the "sections" object and
 * deserializes three dialog entries and one banner entry through the Gson context. Empty dialog
 * fields are then filled from built-in defaults. Each key passed to orDefault must be one of the
 * three cases it handles, because any other key throws. The banner has no fallback and can stay
 * null.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.models.BannerConfig
import com.yahoo.mobile.client.android.ecauction.models.CmsKycVerifyDialogConfig
import com.yahoo.mobile.client.android.ecauction.models.DialogConfig
import java.lang.reflect.Type

class CmsKycVerifyDialogConfigConverter : JsonDeserializer<CmsKycVerifyDialogConfig> {

    /**
     * Built once per converter instance and reused on every deserialize call.
     */
    private val dialogConfigType = object : TypeToken<DialogConfig>() {}.type
    private val bannerConfigType = object : TypeToken<BannerConfig>() {}.type

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): CmsKycVerifyDialogConfig? {
        // Without a "sections" object the result is null rather than an all-default config.
        val sections = json?.asJsonObject?.get("sections")?.asJsonObject ?: return null

        // If context is null, the safe call gives null and orDefault returns the whole default, so
        // each dialog field of the result is never null.
        val mNeverUseDialog = context?.deserialize<DialogConfig>(
            sections["m_never_use"],
            dialogConfigType
        ).orDefault("m_never_use")

        val mNeverBuyDialog = context?.deserialize<DialogConfig>(
            sections["m_never_buy"],
            dialogConfigType
        ).orDefault("m_never_buy")

        val mExpiredDialog = context?.deserialize<DialogConfig>(
            sections["m_expired"],
            dialogConfigType
        ).orDefault("m_expired")

        // No orDefault here, so a missing or undeserializable banner entry stays null.
        val mPromoteBanner = context?.deserialize<BannerConfig>(
            sections["m_promote_banner"],
            bannerConfigType
        )

        return CmsKycVerifyDialogConfig(
            mNeverUseDialog,
            mNeverBuyDialog,
            mExpiredDialog,
            mPromoteBanner,
        )
    }

    /**
     * Merges field by field: each empty field of the parsed config is replaced by the default's
     * value. For example, an empty title with content "Hi" keeps "Hi" but takes the default title.
     * A null receiver returns the default unchanged.
     */
    private fun DialogConfig?.orDefault(key: String): DialogConfig {
        // An unknown key throws IllegalStateException, which fails the whole deserialization.
        val default = when (key) {
            "m_never_use" -> DialogConfig.defaultVerifyRequiredConfig
            "m_never_buy" -> DialogConfig.defaultVerifyUnderProcessConfig
            "m_expired" -> DialogConfig.defaultVerifyRequiredAgainConfig
            else -> error("unsupported key: $key")
        }
        return this?.copy(
            title = title.ifEmpty { default.title },
            content = content.ifEmpty { default.content },
            image = image.ifEmpty { default.image },
            mainUrl = mainUrl.ifEmpty { default.mainUrl },
            mainBtn = mainBtn.ifEmpty { default.mainBtn },
            anotherBtn = anotherBtn.ifEmpty { default.anotherBtn },
        ) ?: default
    }
}
