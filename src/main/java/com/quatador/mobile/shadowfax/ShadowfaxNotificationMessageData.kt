/*
 * Parcelable value holding the display fields of a PSA push. from builds it from either a string
 * map or a JSONObject whose values are first flattened to strings. Parsing needs an sfx_gen entry
 * that is valid JSON, and absent keys become empty strings. Each successful parse takes a fresh
 * notificationId from ShadowfaxUtil, so parsing the same payload twice gives two different ids.
 */
package com.quatador.mobile.shadowfax

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

/**
 * The fields of a PSA push message, read from the "sfx_gen" object of the payload.
 */
@Parcelize
data class ShadowfaxNotificationMessageData(
    val title: String = "",
    val body: String = "",
    val notificationType: String = "",
    val ctaData: String = "",
    val channelId: String = "",
    val action: String = "",
    val rMeta: String = "",
    val priority: String = "",
    val icon: String = "",
    val notificationId: Int = 0
) : Parcelable {

    companion object {
        const val KEY_SFX_GEN = "sfx_gen"

        /**
         * Returns null when the payload has no "sfx_gen" object.
         */
        @JvmStatic
        fun from(data: Map<String, String>): ShadowfaxNotificationMessageData? {
            val gen = data[KEY_SFX_GEN]?.let { ShadowfaxUtil.from(it) } ?: return null
            return ShadowfaxNotificationMessageData(
                title = gen.optString("title"),
                body = gen.optString("body"),
                notificationType = gen.optString("type"),
                ctaData = gen.optString("cta"),
                channelId = gen.optString("channel_id"),
                action = gen.opt("act")?.toString() ?: "",
                rMeta = (gen.opt("rmeta") ?: data["rmeta"])?.toString() ?: "",
                priority = gen.optString("priority"),
                icon = gen.optString("icon"),
                notificationId = ShadowfaxUtil.nextNotificationId()
            )
        }

        @JvmStatic
        fun from(json: JSONObject): ShadowfaxNotificationMessageData? {
            val map = HashMap<String, String>()
            json.keys().forEach { key -> map[key] = json.opt(key)?.toString() ?: "" }
            return from(map)
        }
    }
}
