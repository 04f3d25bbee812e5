/*
 * Parses a silent push payload into its GUID, read from the guid string inside the auth_info
 * object; fromJsonObject throws JSONException if either is missing.
 */
package com.quatador.mobile.platform.phoenix.core

import org.json.JSONException
import org.json.JSONObject

internal class SilentPushWithGUIDNotificationInfo {

    var guid: String? = null
        private set

    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun fromJsonObject(jsonObject: JSONObject): SilentPushWithGUIDNotificationInfo {
            val silentPushWithGUIDNotificationInfo = SilentPushWithGUIDNotificationInfo()
            val authInfo = jsonObject.getJSONObject("auth_info")
            silentPushWithGUIDNotificationInfo.guid = authInfo.getString("guid")
            return silentPushWithGUIDNotificationInfo
        }
    }
}
