package com.yahoo.mobile.client.android.tripledots.utils

import java.security.MessageDigest

/**
 * Digests of texts, e.g. to remember which rule message was shown without storing it.
 */
object HashUtils {

    /**
     * The SHA-256 digest of the UTF-8 bytes of [text] as lower-case hex; null when the digest is
     * not available.
     */
    fun sha256Encrypt(text: String): String? = try {
        MessageDigest.getInstance("SHA-256")
            .digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
    } catch (e: Exception) {
        null
    }
}
