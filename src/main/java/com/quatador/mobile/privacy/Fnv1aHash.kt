/*
 * Hashes each UTF-16 char FNV-1a style with a wrapping 64-bit multiply, returning 16 lowercase hex
 * digits.
 */
package com.quatador.mobile.privacy

object Fnv1aHash {

    @JvmStatic
    fun hash64(input: String): String {
        val FNV_PRIME = 0x100000001b3L
        val FNV_OFFSET = -0x340d631b7bdddcdbL
        var hash = FNV_OFFSET

        for (char in input) {
            hash = hash xor char.code.toLong()
            hash *= FNV_PRIME
        }

        return String.format("%016x", hash)
    }
}
