package com.evnolin.mobile.acookieprovider

import android.content.Context
import android.provider.Settings
import java.security.MessageDigest
import java.util.UUID

/**
 * The legacy B cookie of the device: the SHA-1 of the Android ID (a random UUID when there is
 * none), whose first 16 hex digits are written as 13 base32 symbols (0-9, a-v).
 */
internal object LegacyBCookie {
    private const val BASE32 = "0123456789abcdefghijklmnopqrstuv"

    fun createBCookie(context: Context): String {
        val androidId = context.contentResolver?.let {
            Settings.Secure.getString(it, Settings.Secure.ANDROID_ID)
        }
        val deviceId = if (androidId.isNullOrEmpty()) UUID.randomUUID().toString() else androidId
        val hash = sha1Hex(deviceId)
        // The first 8 hex digits fill 33 bits, the next 8 fill 32: 65 bits, 13 symbols of 5 bits.
        val bits = hash.substring(0, 8).toLong(16).toString(2).padStart(33, '0') +
                hash.substring(8, 16).toLong(16).toString(2).padStart(32, '0')
        val result = StringBuilder()
        for (i in 0 until 13) {
            result.append(BASE32[bits.substring(i * 5, i * 5 + 5).toInt(2)])
        }
        return result.toString()
    }

    private fun sha1Hex(text: String): String {
        val digest = MessageDigest.getInstance("SHA-1").digest(text.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { String.format("%02x", it) }
    }
}
