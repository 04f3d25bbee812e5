/*
 * Builds JSON command strings for the unified player cast protocol. The cast request methods fill
 * a multi-line template by string interpolation, and trimIndent removes the shared indentation.
 * The status, play, pause and debug commands are fixed one-line objects.
 */
package com.yahoo.mobile.client.android.yvideosdk.cast

/**
 * MessageFormatter
 *
 * Produces proper custom protocol messages for the
 * unified remote player cast framework.
 */
internal class MessageFormatter {
    /**
     * Strings are placed between quotes as given. The two flags are written as bare true or false.
     */
    fun formatJSONForLiveRequestCastWithUUID(
        isCCM: Boolean,
        uuid: String,
        mimetype: String,
        site: String,
        region: String,
        lang: String,
        showCC: Boolean
    ): String {
        return """
            {
                "cmd": "requestCast",
                "data": {
                    "isCCM": $isCCM,
                    "uuid": "$uuid",
                    "mimetype": "$mimetype",
                    "site": "${site}",
                    "region": "${region}",
                    "lang": "${lang}",
                    "showCC": $showCC
                } 
            }
            """.trimIndent()
    }

    fun formatJSONForVODRequestCastWithUUID(
        isCCM: Boolean,
        uuid: String,
        mimetype: String,
        site: String,
        region: String,
        lang: String,
        startTime: String,
        showCC: Boolean
    ): String {
        return """
            {
                "cmd": "requestCast",
                "data": {
                    "isCCM": ${isCCM},
                    "uuid": "$uuid",
                    "mimetype": "$mimetype",
                    "site": "$site",
                    "region": "$region",
                    "lang": "$lang",
                    "startTime": $startTime,
                    "showCC": $showCC
                } 
            }
            """.trimIndent()
    }

    /**
     * This is the command that CustomMediaRouteControllerDialog sends after every button press and
     * on opening.
     */
    fun formatJSONForQueryStatus(): String {
        return """{ "cmd": "queryStatus"}"""
    }

    fun formatJSONForPlay(): String {
        return """{ "cmd": "castPlay"}"""
    }

    fun formatJSONForPause(): String {
        return """{ "cmd": "castPause"}"""
    }

    fun formatJSONForDebug(): String {
        return """{ "cmd": "castDebug"}"""
    }
}
