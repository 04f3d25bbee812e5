package com.yahoo.mobile.client.android.monocle.util

import java.io.File
import java.math.BigInteger
import java.security.MessageDigest

fun File.md5(): String {
    return inputStream().use { input ->
        val buffer = ByteArray(1024)
        val digest = MessageDigest.getInstance("MD5")
        while (true) {
            val len = input.read(buffer)
            // read returns -1 at end of stream and never 0 for this non-empty buffer, so this ends
            // the loop only after the whole file is hashed.
            if (len <= 0) break
            digest.update(buffer, 0, len)
        }
        BigInteger(1, digest.digest()).toString(16)
    }
}
