/*
 * Computes the 64-bit FNV-1a hash of a string's UTF-16 chars and returns it as 16 lowercase hex
 * digits.
 */
package com.quatador.mobile.platform.phoenix.core;

import androidx.annotation.NonNull;

class Fnv1aHash {

    private Fnv1aHash() {
    }

    static String hash(@NonNull String value) {
        final long FNV_64_PRIME = 0x100000001b3L;
        final long FNV_64_INIT = 0xcbf29ce484222325L;

        long hash = FNV_64_INIT;
        // Each char is XORed in before the multiply, and the multiply wraps modulo 2^64 through
        // long overflow.
        for (int i = 0; i < value.length(); i++) {
            hash = hash ^ value.charAt(i);
            hash = hash * FNV_64_PRIME;
        }

        return String.format("%016x", hash & 0xffffffffffffffffL);
    }
}
