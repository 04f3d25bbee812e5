/*
 * Builds one cookie record when constructed and encodes it on request. Flags start at 0x02 and
 * gain 0x10, giving 0x12. creationTime is in whole seconds, tempId is 16 random bytes, and bid is
 * set only when requireBID is true and a context is given. serialize prefixes "d=" to the
 * URL-safe, unpadded, unwrapped Base64 of ACookieSerializer's bytes.
 */
package com.evnolin.mobile.acookieprovider

import android.content.Context
import android.util.Base64
import com.evnolin.mobile.acookieprovider.annotation.OpenForTesting
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.SecureRandom
import kotlin.experimental.or

@OpenForTesting
class ACookie(val context: Context? = null, requireBID: Boolean = false) {
    internal val version = 0
    internal var flags: Byte = 0x02
    internal val creationTime = System.currentTimeMillis() / 1000 // current time but epoch in second.
    /**
     * All instances draw from the single SecureRandom in the companion object.
     */
    internal val tempId = ByteArray(16).also { secureRandom.nextBytes(it) } // random 16 bytes
    internal var bid: ByteArray? = null

    init {
        if (!isFlagDisabled()) {
            flags = flags or 0x10
        }
        if (requireBID && context != null) {
            val bCookieString = LegacyBCookie.createBCookie(context)
            // The decoded value is stored as 8 little-endian bytes, so 42 becomes 2A followed by
            // seven zero bytes.
            val buf = ByteBuffer.allocate(8) //Long.BYTES=8
            buf.order(ByteOrder.LITTLE_ENDIAN)
            buf.putLong(decodeBase32(bCookieString))
            bid = buf.array()
        }
    }

    private fun decodeBase32Char(encodeChar: Char): Char {
        return when (encodeChar) {
            in 'a'..'v' -> (encodeChar - 'a' + 10).toChar()
            in 'A'..'V' -> (encodeChar - 'A' + 10).toChar()
            in '0'..'9' -> (encodeChar - '0').toChar()
            else -> throw IllegalArgumentException("decode32: bad base32 char 0x${encodeChar.code.toString(16)}")
        }
    }

    private fun decodeBase32(encodedNum: String?): Long {
        var decoded = 0L
        if (encodedNum != null && encodedNum.isNotEmpty()) {
            // Each character adds 5 bits at the low end, so "1a" gives (1 shl 5) or 10 = 42; null
            // or empty input yields 0.
            for (i in encodedNum.indices) {
                val c: Char = encodedNum[i]
                decoded = decoded shl 5
                decoded = decoded or decodeBase32Char(c).code.toLong()
            }
        }
        return decoded
    }

    private fun isFlagDisabled(): Boolean {
        return false
    }

    internal fun serialize(): String {
        return "d=" + Base64.encodeToString(ACookieSerializer.serialize(this), Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE)
    }

    companion object {
        private val secureRandom = SecureRandom()
    }
}
