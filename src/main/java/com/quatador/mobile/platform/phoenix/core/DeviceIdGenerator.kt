package com.quatador.mobile.platform.phoenix.core

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import java.util.UUID

/**
 * Makes an id for this device: the Android id, or a random one where that is not available.
 * Callers keep the result, so a random id stays the same for the process.
 */
class DeviceIdGenerator {

    @SuppressLint("HardwareIds")
    fun generateDeviceId(context: Context): String {
        val androidId = try {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (t: Throwable) {
            null
        }
        return if (androidId.isNullOrEmpty()) UUID.randomUUID().toString() else androidId
    }
}
