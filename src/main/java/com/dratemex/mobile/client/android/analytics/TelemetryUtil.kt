package com.dratemex.mobile.client.android.analytics

import java.util.UUID

object TelemetryUtil {
    /**
     * @return a new random id for a player instance
     */
    @JvmStatic
    fun generatePlayerInstanceGUID(): String = UUID.randomUUID().toString()
}
