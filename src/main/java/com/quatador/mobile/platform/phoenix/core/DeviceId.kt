package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.util.Base64
import kotlin.jvm.JvmStatic

/**
 * Holds a single device ID for the current user. The ID is generated once and kept in memory so
 * its value remains constant over the various points at which it might be accessed.
 */
object DeviceId {
    @OpenForTesting
    lateinit var deviceID: String

    /**
     * Returns the base-64 encoded representation of the current user's device ID.
     *
     * @param context The current application context.
     * @return The base-64 encoded device ID.
     */
    @JvmStatic
    fun getDeviceIdInBase64(context: Context): String {
        // The ID is generated once per process and then reused, so every caller sees the same
        // value.
        if (!::deviceID.isInitialized) {
            val deviceIdGenerator = DeviceIdGenerator()
            val generatedId = deviceIdGenerator.generateDeviceId(context.applicationContext)
            // NO_WRAP keeps the encoded ID on one line with no line breaks.
            deviceID = Base64.encodeToString(generatedId.toByteArray(), Base64.NO_WRAP)
        }
        return deviceID
    }
}
