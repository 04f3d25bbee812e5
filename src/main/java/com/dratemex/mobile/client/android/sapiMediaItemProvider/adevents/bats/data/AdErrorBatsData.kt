/*
 * Maps an ad error's code, message and media playback error code, all strings, to their own
 * analytics keys.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data

import com.dratemex.mobile.client.android.mediaitemprovider.data.OathAdAnalytics

data class AdErrorBatsData(
    val errorCode: String,
    val errorString: String,
    val mediaPlaybackErrorCode: String
) : BatsAdData {
    override fun toParamsMap(): Map<String, Any> {
        // All three values are non-null strings, so none is sent as null.
        return mapOf(
            OathAdAnalytics.ERROR_CODE.key to errorCode,
            OathAdAnalytics.ERROR_STRING.key to errorString,
            OathAdAnalytics.MEDIA_PLAYBACK_ERROR_CODE.key to mediaPlaybackErrorCode
        )
    }
}
