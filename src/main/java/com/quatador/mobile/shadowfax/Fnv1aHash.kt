package com.quatador.mobile.shadowfax

/**
 * A utility class to compute 64-bit FNV-1a Hash.
 *
 * FNV-1a algorithm used:
 *   hash = FNV_64_INIT
 *   for each char in String:
 *     hash = hash XOR char
 *     hash = hash * FNV_64_Prime
 *
 * The hash is returned as a 16 digit hexadecimal String.
 */

object Fnv1aHash {

    // 64 bit FNV offset basis
    private const val FNV_64_INIT = -0x340d631b7bdddcdbL

    // 64 bit FNV prime
    private const val FNV_64_PRIME = 0x100000001b3L

    // All 64 bits set
    private const val LONG_MASK = -0x1L

    /**
     * Compute 64bit FNV-1a hash.
     *
     * @param input Input string to hash.
     * @return
     * - 64 bit FNV hash, as a string.
     */
    @JvmStatic
    fun hash64(input: String): String {
        var value = FNV_64_INIT
        for (i in input.indices) {
            // XORs whole UTF-16 code units, not UTF-8 bytes, so non-ASCII input does not hash the
            // same as byte-wise FNV-1a.
            value = value xor input[i].toLong()
            // Long multiplication wraps, giving the modulo 2^64 the algorithm needs.
            value *= FNV_64_PRIME
        }
        // %x prints a negative Long as its unsigned two's-complement form, padded to 16 digits.
        // Empty input returns the offset basis.
        return String.format("%016x", value)
    }
}
