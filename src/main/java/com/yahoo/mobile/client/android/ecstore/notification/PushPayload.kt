package com.yahoo.mobile.client.android.ecstore.notification

import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import org.json.JSONException
import org.json.JSONObject

/**
 * Push payload with data/rmeta objects.
 * data object contains 't' as type and 'property' as property.
 * rmeta contains 'mType' as topic and 'association' obj. Association object may or may not have 'type' and 'value'.
 * When type = 'guid', the value is taken as the GUID.
 */
class PushPayload @Throws(JSONException::class) constructor(val json: JSONObject) {
    companion object {
        private const val KEY_DATA = "data"
        private const val KEY_TYPE = "type"
        private const val KEY_RMETA = "rmeta"
        private const val KEY_M_TYPE = "mType"
        private const val KEY_TOPIC = "topic"
        private const val KEY_ASSOCIATION = "association"
        private const val KEY_T = "t"
        private const val KEY_VALUE = "value"
        private const val KEY_PROPERTY = "property"
        private const val VALUE_GUID = "guid"

        fun parse(jsonString: String): PushPayload? {
            var payload: PushPayload? = null
            try {
                payload = PushPayload(JSONObject(jsonString))
                // A payload with no "data" object, or a blank "t", is treated as unusable and
                // parse returns null, as it does on malformed JSON.
                if (payload.type.isNullOrBlank()) {
                    payload = null
                }
            } catch (e: Throwable) {
                e.printStackTrace()

                ECSuperFlurryTracker.logHandledException(e)
            }

            return payload
        }
    }

    val data = json.optJSONObject(KEY_DATA)
    val type = data?.optString(KEY_T)

    val topic = json.optJSONObject(KEY_RMETA)?.optString(KEY_M_TYPE)
    val association = json.optJSONObject(KEY_RMETA)?.optJSONObject(KEY_ASSOCIATION)
    /**
     * optString returns "" for a missing key, so guid is set only when association type is exactly
     * "guid", and may still be "".
     */
    val guid = if (association?.optString(KEY_TYPE).equals(VALUE_GUID)) {
        association?.optString(KEY_VALUE)
    } else {
        null
    }

    /**
     * A missing property reads as "" from optString and is turned into null here.
     */
    val property = data?.optString(KEY_PROPERTY)?.takeIf { it.isNotEmpty() }

    /**
     * Runs after the properties above, so topic is already read. If rmeta has no mType, topic is
     * "" and that is what gets stored.
     */
    init {
        // Copy the topic into rmeta under the 'topic' key
        json.optJSONObject(KEY_RMETA)?.put(KEY_TOPIC, topic)
    }

    fun isStoreProperty(): Boolean {
        return "mall".equals(property, ignoreCase = true)
    }
}
