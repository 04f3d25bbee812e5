/*
 * Resolves files in the application's cache and internal files directories through
 * ContextRegistry, and computes MD5 hashes of files. The create functions only delete any existing
 * file and return its File handle, without creating the file on disk.
 */
package com.yahoo.mobile.client.android.monocle.util

import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import java.io.File
import java.math.BigInteger
import java.security.MessageDigest

object FileUtils {

    /**
     * Create cache file for temporary usage. Calling this method automatically delete existing
     * file.
     */
    fun createCacheFile(fileName: String): File {
        val file = File(cacheFolder, fileName)
        if (file.exists()) {
            file.delete()
        }
        return file
    }

    /**
     * Create internal file. If file exists, delete it automatically.
     */
    fun createInternalFile(fileName: String): File {
        val file = File(internalFolder, fileName)
        if (file.exists()) {
            file.delete()
        }
        return file
    }

    val cacheFolder: File
        get() {
            val context = ContextRegistry.getApplicationContext()
            val folder = context.cacheDir
            // The cache folder is recreated if it is missing, while internalFolder has no such
            // check.
            if (!folder.exists()) {
                folder.mkdirs()
            }
            return folder
        }

    fun getInternalFile(fileName: String) = File(internalFolder, fileName)

    val internalFolder: File
        get() {
            val context = ContextRegistry.getApplicationContext()
            return context.filesDir
        }
}


fun File.md5(): String {
    return inputStream().use { input ->
        val buffer = ByteArray(1024)
        val digest = MessageDigest.getInstance("MD5")
        while (true) {
            val len = input.read(buffer)
            // read returns -1 at the end of the stream, which ends the loop.
            if (len <= 0) break
            digest.update(buffer, 0, len)
        }
        // The unsigned BigInteger drops leading zero digits, and padStart restores them. For
        // example, a digest starting with byte 0x0a gives 31 hex characters, which are padded back
        // to 32.
        BigInteger(1, digest.digest()).toString(16).padStart(32, '0')
    }
}
