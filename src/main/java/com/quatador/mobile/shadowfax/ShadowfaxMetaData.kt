/*
 * Holds the tracking fields of a push message, taken from its rmeta JSON object. That object may
 * arrive inside an FCM RemoteMessage, in the extras of an Intent, or as a ready JSONObject. The
 * message-based overloads first look for the rmeta string at the top of the payload or inside
 * sfx_gen, then parse it and hand the result to the private constructor. Any missing or unparsable
 * piece yields an instance whose string fields are all empty and whose customFields is null, so no
 * overload returns null.
 */
package com.quatador.mobile.shadowfax

import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject

/**
 * Tracking data of a Shadowfax message, read from its "rmeta" JSON object.
 */
class ShadowfaxMetaData private constructor(json: JSONObject?) {
    /**
     * optString gives an empty string for an absent key, and the elvis operator covers a null
     * json, so every field is non-null.
     */
    val rid: String = json?.optString(KEY_RID) ?: ""
    val mType: String = json?.optString(KEY_TYPE) ?: ""
    val mTopic: String = json?.optString(KEY_TOPIC) ?: ""
    val nid: String = json?.optString(KEY_NID) ?: ""
    val pTime: String = json?.optString(KEY_PTIME) ?: ""
    val mProducer: String = json?.optString(KEY_PRODUCER) ?: ""
    val logString: String = json?.optString(KEY_LOG_STRING) ?: ""
    val mMabLog: String = json?.optString(KEY_MAB_LOG) ?: ""
    val customFields: JSONObject? = json?.optJSONObject(KEY_CUSTOM_FIELDS)

    fun getCustomField(): String? = customFields?.toString()

    companion object {
        const val KEY_RMETA = "rmeta"
        private const val KEY_RID = "rid"
        private const val KEY_TYPE = "type"
        private const val KEY_TOPIC = "topic"
        private const val KEY_NID = "nid"
        private const val KEY_PTIME = "ptime"
        private const val KEY_PRODUCER = "producer"
        private const val KEY_LOG_STRING = "stest"
        private const val KEY_MAB_LOG = "mab_test"
        private const val KEY_CUSTOM_FIELDS = "custom"

        /**
         * Parses the rmeta string; null when it is missing or not a JSON object.
         */
        @JvmStatic
        fun getShadowfaxMetaDataJson(rMeta: String?): JSONObject? =
            if (rMeta.isNullOrEmpty()) null else ShadowfaxUtil.from(rMeta)

        @JvmStatic
        fun from(json: JSONObject?): ShadowfaxMetaData = ShadowfaxMetaData(json)

        @JvmStatic
        fun from(remoteMessage: RemoteMessage?): ShadowfaxMetaData =
            from(getShadowfaxMetaDataJson(remoteMessage?.data?.let { findRMeta(it) }))

        @JvmStatic
        fun from(intent: Intent?): ShadowfaxMetaData {
            val extras = intent?.extras
            val data = HashMap<String, String>()
            // Only String extras are kept; extras of any other type are skipped, so a non-string
            // rmeta extra is not found.
            extras?.keySet()?.forEach { key -> extras.getString(key)?.let { data[key] = it } }
            return from(getShadowfaxMetaDataJson(findRMeta(data)))
        }

        /**
         * The rmeta sits at the top of the payload or inside its "sfx_gen" object.
         */
        private fun findRMeta(data: Map<String, String>): String? =
            data[KEY_RMETA] ?: data[ShadowfaxNotificationMessageData.KEY_SFX_GEN]
                ?.let { ShadowfaxUtil.from(it) }?.opt(KEY_RMETA)?.toString()
    }
}
